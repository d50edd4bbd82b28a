// Stand-in for the NetEase IM UIKit class of this name (com.netease.nim.uikit.business.session.module.list.MsgAdapter).
package com.netease.nim.uikit.business.session.module.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderMedication;
import com.netease.nim.uikit.business.session.viewholder.RecommendedMedicationAttachment;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * The messages of MessageFragment's conversation: text, image, and recommended-medication
 * messages (through the project's MsgViewHolderMedication).
 */
public class MsgAdapter extends BaseMultiItemFetchLoadAdapter {

    private static final int TYPE_TEXT = 0;
    private static final int TYPE_PICTURE = 1;
    private static final int TYPE_MEDICATION = 2;

    private final MessageFragment fragment;
    private final List<IMMessage> items;

    public MsgAdapter(MessageFragment fragment, List<IMMessage> items) {
        this.fragment = fragment;
        this.items = items;
    }

    /**
     * Rows are served as a ListView adapter through getCount and getView, whereas the UIKit
     * adapter feeds a RecyclerView.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public IMMessage getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only text, image and recommended-medication rows exist. Audio, video, location, file and
     * notification messages have holders of their own in the UIKit, but here they fall back to the
     * text row, which shows its placeholder because they carry an attachment.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        MsgAttachment attachment = items.get(position).getAttachment();
        if (attachment instanceof ImageAttachment) {
            return TYPE_PICTURE;
        } else if (attachment instanceof RecommendedMedicationAttachment) {
            return TYPE_MEDICATION;
        }
        return TYPE_TEXT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MsgViewHolderBase holder;
        if (convertView == null) {
            int type = getItemViewType(position);
            if (type == TYPE_PICTURE) {
                holder = new PictureHolder(this);
            } else if (type == TYPE_MEDICATION) {
                holder = new MsgViewHolderMedication(this);
            } else {
                holder = new TextHolder(this);
            }
            convertView = holder.createView(parent);
        } else {
            holder = (MsgViewHolderBase) convertView.getTag();
        }
        holder.bind(items.get(position));
        return convertView;
    }

    /** A tap on a recommended-medication message. */
    public void medicationGuidanceOnClick(String did) {
        MessageFragment.MedicationGuidanceOnClick listener = fragment.getMedicationGuidanceOnClick();
        if (listener != null) {
            listener.onClick(did);
        }
    }

    /** A long press on a message: one's own recommended medication can be recommended again. */
    public boolean onMessageLongClick(IMMessage message) {
        MessageFragment.ResendRecommendedClick listener = fragment.getResendRecommendedClick();
        boolean outgoing = !message.getSessionId().equals(message.getFromAccount());
        if (listener != null && outgoing && message.getAttachment() instanceof RecommendedMedicationAttachment) {
            listener.onClick(message);
            return true;
        }
        return false;
    }

    private static class TextHolder extends MsgViewHolderBase {

        private TextView textView;

        TextHolder(BaseMultiItemFetchLoadAdapter adapter) {
            super(adapter);
        }

        @Override
        protected int getContentResId() {
            return 0;
        }

        @Override
        protected void inflateContentView() {
            textView = new TextView(context);
            textView.setTextSize(16);
            textView.setTextColor(0xFF333333);
            textView.setMaxWidth(ScreenUtil.dip2px(240));
            contentContainer.addView(textView);
        }

        @Override
        protected void bindContentView() {
            // A custom message of a kind the list does not know shows as a placeholder.
            textView.setText(message.getAttachment() == null ? message.getContent() : "[自定义消息]");
        }
    }

    private static class PictureHolder extends MsgViewHolderBase {

        private ImageView imageView;

        PictureHolder(BaseMultiItemFetchLoadAdapter adapter) {
            super(adapter);
        }

        @Override
        protected int getContentResId() {
            return 0;
        }

        @Override
        protected void inflateContentView() {
            imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            imageView.setMaxWidth(ScreenUtil.dip2px(160));
            imageView.setMaxHeight(ScreenUtil.dip2px(160));
            contentContainer.addView(imageView);
        }

        @Override
        protected void bindContentView() {
            Glide.with(context).load(((ImageAttachment) message.getAttachment()).getPath()).into(imageView);
        }
    }
}
