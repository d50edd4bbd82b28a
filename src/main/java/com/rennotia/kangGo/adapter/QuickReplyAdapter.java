/*
 * Lists quick replies in swipeable rows and sends each row's actions back to the owning
 * QuickReplyActivity. Before any action, every row recorded in the inherited swipeListLayoutSets
 * is closed and dropped. That set is filled by the CloseOnSwipeStatusListener that each holder
 * attaches. Edit starts QuickReplyEditActivity for result with code 2000, and tapping the row
 * returns its content with result code 2000 and finishes the activity. Delete builds a
 * confirmation dialog whose positive button sends request 2020, and the row is removed only when
 * the response state is 1.
 */
package com.rennotia.kangGo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotia.kangGo.app.QuickReplyActivity;
import com.rennotia.kangGo.app.QuickReplyEditActivity;
import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.base.KGBaseSwipeAdapter;
import com.rennotia.kangGo.base.KGBaseViewHolder;
import com.rennotia.kangGo.entity.QuickReplyEntity;
import com.rennotia.kangGo.entity.StateJudgmentEntity;
import com.rennotia.kangGo.networkRequest.KGRequestHeader;
import com.rennotia.kangGo.networkRequest.KGVolleyNetworkRequest;
import com.rennotia.kangGo.networkRequest.KGVolleyResponseListener;
import com.rennotia.kangGo.util.CloseOnSwipeStatusListener;
import com.rennotia.kangGo.util.KGCacheManager;
import com.rennotia.kangGo.util.KGToast;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGNomalDialog;
import com.rennotia.kangGo.view.KGSwipeListLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class QuickReplyAdapter extends KGBaseSwipeAdapter<QuickReplyEntity.ReturnValueEntity.ReplysEntity> {
    /**
     * The activity is kept apart from the context because startActivityForResult, setResult and
     * finish must all reach this specific screen.
     */
    private QuickReplyActivity mActivity = null;

    public QuickReplyAdapter(Context mContext, ListView mListView, ArrayList<QuickReplyEntity.ReturnValueEntity.ReplysEntity> list ,QuickReplyActivity activity) {
        super(mContext, mListView, list);
        mActivity = activity;
    }

    @Override
    public View onCreateViewBindData(View convertView, ViewGroup parent, final int position) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_quick_reply, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final QuickReplyEntity.ReturnValueEntity.ReplysEntity mEntity = mListData.get(position);

        if (KGToolUtils.isNotEmpty(mEntity.content)) {
            mHolder.tv_content.setText(mEntity.content);  //说话内容
        } else {
            mHolder.tv_content.setText("");
        }

        mHolder.rl_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every open swipe row is closed with the animated flag and removed through the
                // iterator, which allows removal during iteration without
                // ConcurrentModificationException. The size check only avoids creating an iterator
                // for an empty set.
                if (swipeListLayoutSets.size() > 0) {
                    Iterator<KGSwipeListLayout> iterator = swipeListLayoutSets.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().setStatus(KGSwipeListLayout.Status.Close,true);
                        iterator.remove();
                    }
                }

                Intent intent = new Intent(mContext,QuickReplyEditActivity.class);
                intent.putExtra("qid",mEntity.qid);
                // The position is fixed when the row is bound and travels with qid, so the edit
                // screen receives the index this row held at that time.
                intent.putExtra("position",position);
                mActivity.startActivityForResult(intent,2000);

            }
        });

        mHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open rows are closed before the dialog so that no row stays slid open behind it.
                if (swipeListLayoutSets.size() > 0) {
                    Iterator<KGSwipeListLayout> iterator = swipeListLayoutSets.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().setStatus(KGSwipeListLayout.Status.Close,true);
                        iterator.remove();
                    }
                }

                // qid and position are captured at bind time and carried through the dialog into
                // the request callback.
                deleteQuickReplyDialog(mEntity.qid,position);
            }
        });

        mHolder.rl_patient_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (swipeListLayoutSets.size() > 0) {
                    Iterator<KGSwipeListLayout> iterator = swipeListLayoutSets.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().setStatus(KGSwipeListLayout.Status.Close,true);
                        iterator.remove();
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("quickReplyContent",mEntity.content);
                // The content goes back under the key quickReplyContent with result code 2000, and
                // finishing ends the picker.
                mActivity.setResult(2000,intent);
                mActivity.finish();
            }
        });


        return convertView;
    }

    private void deleteQuickReplyDialog(final String qid,final int position) {
        // Both buttons dismiss the dialog first, and only the positive one goes on to send the
        // delete request.
        final KGNomalDialog dialog = new KGNomalDialog(mContext);
        dialog.setMessage("你确定要删除吗？");
        dialog.setNegativeButton(mContext.getString(R.string.cancle), new KGNomalDialog.OnClickListener() {
            @Override
            public void onClick(KGNomalDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(mContext.getString(R.string.delete), new KGNomalDialog.OnClickListener() {
            @Override
            public void onClick(KGNomalDialog dialog) {
                dialog.dismiss();
                deleteQuickReply(qid,position);
            }
        });
    }

    private void deleteQuickReply(String qid,final int position){
        showProgressDialog();
        // The request parameters start from the cached user-id map, and this reply's qid is added
        // to it.
        HashMap<String, Object> map = KGCacheManager.getInstance(mContext).getParamsUserId();
        map.put("qid",qid);
        // Request code 2020 together with the map is turned into string parameters for the Volley
        // request.
        final HashMap<String, String> params = new KGRequestHeader(2020, map).toJsonParams();
        // The reply is parsed with Gson into StateJudgmentEntity, and TAG comes from the base
        // adapter.
        new KGVolleyNetworkRequest<StateJudgmentEntity>().requestGson(params, TAG, StateJudgmentEntity.class,
                new KGVolleyResponseListener<StateJudgmentEntity>() {

                    @Override
                    public void onError() {
                        // An error shows nothing here, and the progress dialog is cleared only in
                        // onRequestEnd.
                        return;
                    }

                    @Override
                    public void onSuccess(StateJudgmentEntity stateJudgmentEntity) {
                        // State 1 removes the row at the captured position through the base
                        // adapter. Any other state shows the server's message as a toast, and the
                        // list stays unchanged.
                        if (stateJudgmentEntity.returnStatus.state == 1) {
                            remove(position,true);
                        } else {
                            KGToast.makeText(mContext.getApplicationContext(), stateJudgmentEntity.returnStatus.message);
                        }
                    }

                    @Override
                    public void onRequestEnd() {
                        dismissProgressDialog();
                    }
                });
    }

    private class ViewHolder extends KGBaseViewHolder {
        private TextView tv_content = (TextView) findViewById(R.id.tv_content);   //说话内容
        private RelativeLayout rl_edit = (RelativeLayout) findViewById(R.id.rl_edit);   //快捷回复编辑
        private KGSwipeListLayout sll_root = (KGSwipeListLayout) findViewById(R.id.sll_root);   //可滑动的LinearLayout
        private TextView tv_delete = (TextView) findViewById(R.id.tv_delete);   //删除按钮
        private RelativeLayout rl_patient_info;

        public ViewHolder(View view) {
            super(view);
            // The listener gets this row's layout and the shared set, which lets a swipe record
            // the row as open so the actions above can close it.
            sll_root.setOnSwipeStatusListener(new CloseOnSwipeStatusListener(sll_root, swipeListLayoutSets));
            // This lookup runs in the constructor after super(view) and has the same effect as the
            // field initializers above.
            rl_patient_info = (RelativeLayout) findViewById(R.id.rl_patient_info);
        }
    }

}
