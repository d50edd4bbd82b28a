/*
 * Shows a recommended-medication chat message. getContentResId supplies the layout,
 * inflateContentView finds the count, title and usage text views, and bindContentView styles the
 * content container and fills those views from the message's RecommendedMedicationAttachment,
 * putting in defaults for missing fields. A tap passes the attachment's did to
 * MsgAdapter.medicationGuidanceOnClick. Both bindContentView and onItemClick cast the attachment,
 * so this holder suits only messages that carry that attachment type.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

/**
 * 推荐用药
 */
public class MsgViewHolderMedication extends MsgViewHolderBase {

    private BaseMultiItemFetchLoadAdapter mAdapter;

    private TextView tv_num, tv_goods_title, tv_goods_used;

    public MsgViewHolderMedication(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
        mAdapter = adapter;
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_medication;
    }

    @Override
    protected void inflateContentView() {
        tv_num = (TextView) findViewById(R.id.tv_num);                  //数量
        tv_goods_title = (TextView) findViewById(R.id.tv_goods_title);  //标题
        tv_goods_used = (TextView) findViewById(R.id.tv_goods_used);    //用法

    }

    @Override
    protected void bindContentView() {
        applyContentStyle();
        RecommendedMedicationAttachment attachment = (RecommendedMedicationAttachment) message.getAttachment();
        // A null or empty count shows as "x1". For example, goodsNum "3" becomes "x3".
        if (attachment.goodsNum != null && attachment.goodsNum.length() >= 1) {
            tv_num.setText("x" + attachment.goodsNum);
        } else {
            tv_num.setText("x1");
        }

        // An empty string is set for a missing title, so text bound earlier to this view does not
        // stay on screen.
        if (attachment.goodsTitle == null || attachment.goodsTitle.length() < 1) {
            tv_goods_title.setText("");
        } else {
            tv_goods_title.setText(attachment.goodsTitle);
        }

        // Usage that is missing still gets the same prefix, followed by the text that points to
        // the package instructions.
        if (attachment.goodsUsed != null && attachment.goodsUsed.length() >= 1) {
            tv_goods_used.setText("用法：" + attachment.goodsUsed);
        } else {
            tv_goods_used.setText("用法：见说明书");
        }

    }

    private void applyContentStyle() {
        contentContainer.setBackgroundResource(R.drawable.shape_white_bg);
        // Sets 10dp of padding on each side, converted to pixels for the screen density.
        contentContainer.setPadding(
                ScreenUtil.dip2px(10),
                ScreenUtil.dip2px(10),
                ScreenUtil.dip2px(10),
                ScreenUtil.dip2px(10));
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        RecommendedMedicationAttachment attachment = (RecommendedMedicationAttachment) message.getAttachment();
        // When the attachment or the adapter is null, the tap does nothing beyond the base class
        // handling.
        if (attachment!=null){
            MsgAdapter adapter = getMsgAdapter();
            if (adapter!=null){
                adapter.medicationGuidanceOnClick(attachment.did);
            }
        }
    }
}
