/*
 * Binds account notification records to rows that use the system-notification layout. Each row
 * shows a title derived from the record's type, the record's content text and its formatted add
 * time. Rows are reused through a ViewHolder stored as the view's tag. The holder hides the
 * picture slot once, when it is created, so a reused row never shows it.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGBaseAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.entity.AccountNotificationEntity.ReturnValueEntity.DynamicListEntity;
import com.rennotia.kangGo.util.KGTimeUtil;
import com.rennotia.kangGo.util.KGToolUtils;

import java.util.ArrayList;

/**
 * 账户通知的 Adapter（条目布局与系统通知相同，没有图片）
 */
public class AccountNotificationAdapter extends KGBaseAdapter<DynamicListEntity> {

    public AccountNotificationAdapter(Context mContext, ArrayList<DynamicListEntity> list) {
        super(mContext, list);
    }

    @Override
    public View onCreateViewBindData(View convertView, ViewGroup parent, int position) {
        // A new row is inflated and its holder stored as the tag only when convertView is null;
        // otherwise the tag is read back, so every row that reaches the binding code has a holder.
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_system_notification, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        DynamicListEntity mEntity = mListData.get(position);
        mHolder.tv_title.setText(getTypeName(mEntity.type));
        // Empty or missing content sets an empty string, which clears text left over from the
        // record the reused row showed before.
        if (KGToolUtils.isNotEmpty(mEntity.content)) {
            mHolder.tv_sub_title.setText(mEntity.content);
        } else {
            mHolder.tv_sub_title.setText("");
        }
        mHolder.tv_time.setText(KGTimeUtil.timeFormatString(mEntity.timeAdd));
        return convertView;
    }

    /**
     * 通知类型 1、2 以点击后打开的页面为标题（1-我的好评，2-我的积分），其他类型为账户通知
     */
    private String getTypeName(String type) {
        // The literal is compared first, so a null type falls through to the generic account
        // notification title instead of throwing.
        if ("1".equals(type)) {
            return mContext.getString(R.string.my_praise);
        } else if ("2".equals(type)) {
            return mContext.getString(R.string.my_score);
        }
        return mContext.getString(R.string.account_notification);
    }

    private class ViewHolder extends KGBaseViewHolder {
        private TextView tv_time = (TextView) findViewById(R.id.tv_time);
        private ImageView iv = (ImageView) findViewById(R.id.iv);
        private TextView tv_title = (TextView) findViewById(R.id.tv_title);
        private TextView tv_sub_title = (TextView) findViewById(R.id.tv_sub_title);

        public ViewHolder(View view) {
            super(view);
            // Account notices have no picture.
            iv.setVisibility(View.GONE);
        }
    }
}
