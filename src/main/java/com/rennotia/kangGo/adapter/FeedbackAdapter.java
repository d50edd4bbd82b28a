/*
 * Shows a user's feedback entries, each with an optional feedback block and an optional reply
 * block. Rows reuse a ViewHolder from the view's tag. Each block is revealed only when its text is
 * present, and its timestamp is formatted to year and month.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGBaseAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.entity.FeedbackEntity.ReturnValueEntity.FeedbackListEntity;
import com.rennotia.kangGo.util.KGTimeUtil;
import com.rennotia.kangGo.util.KGToolUtils;

import java.util.ArrayList;

/**
 * 意见反馈
 */
public class FeedbackAdapter extends KGBaseAdapter<FeedbackListEntity> {

    public FeedbackAdapter(Context mContext, ArrayList<FeedbackListEntity> list) {
        super(mContext, list);
    }

    @Override
    public View onCreateViewBindData(View convertView, ViewGroup parent, int position) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_feedback, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Both blocks are hidden first on every bind. Without this, a recycled row that showed
        // them for an earlier entry would keep them when the current entry lacks that text.
        mHolder.ll_feedback.setVisibility(View.GONE);
        mHolder.ll_reply.setVisibility(View.GONE);
        FeedbackListEntity mEntity = mListData.get(position);
        // The feedback block is shown only on the branch where isNotEmpty returns true; otherwise it
        // stays hidden.
        if (KGToolUtils.isNotEmpty(mEntity.content)) {
            mHolder.ll_feedback.setVisibility(View.VISIBLE);
            // The pattern yyyy-MM keeps only the year and month of timeAdd.
            mHolder.tv_time.setText(KGTimeUtil.timestampToStringTime(mEntity.timeAdd, "yyyy-MM"));
            mHolder.tv_feedback.setText(mEntity.content);
        }

        // The reply block is independent of the feedback block, so an entry with a reply but no
        // content shows only the reply.
        if (KGToolUtils.isNotEmpty(mEntity.replyContent)) {
            mHolder.ll_reply.setVisibility(View.VISIBLE);
            mHolder.tv_reply_time.setText(KGTimeUtil.timestampToStringTime(mEntity.replyTime, "yyyy-MM"));
            // The reply text is inserted into the reply_feedback string resource rather than shown
            // as it is.
            mHolder.tv_reply_feedback.setText(String.format(mContext.getString(R.string.reply_feedback), mEntity.replyContent));
        }
        return convertView;
    }

    /**
     * Holds the time and text views of both blocks, plus the two LinearLayout containers whose
     * visibility is toggled.
     */
    private class ViewHolder extends KGBaseViewHolder {
        private TextView tv_time;
        private TextView tv_feedback;
        private TextView tv_reply_time;
        private TextView tv_reply_feedback;
        private LinearLayout ll_feedback;
        private LinearLayout ll_reply;

        public ViewHolder(View view) {
            super(view);
            tv_time = (TextView) findViewById(R.id.tv_time);
            tv_feedback = (TextView) findViewById(R.id.tv_feedback);
            tv_reply_time = (TextView) findViewById(R.id.tv_reply_time);
            tv_reply_feedback = (TextView) findViewById(R.id.tv_reply_feedback);
            ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
            ll_reply = (LinearLayout) findViewById(R.id.ll_reply);
        }

    }
}
