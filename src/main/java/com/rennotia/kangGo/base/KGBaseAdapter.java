/*
 * Generic list adapter base that keeps rows in an ArrayList, reports count and items from it, and
 * delegates row views to the subclass's onCreateViewBindData. Mutation helpers change the list and
 * then call notifyDataSetChanged so the attached list redraws; remove and clearAllItems let
 * callers skip that refresh to batch changes. TAG, the underscored class name, is also the key for
 * cancelling this adapter's network requests in destroyAdapter, which drops the list, context and
 * inflater.
 */
package com.rennotia.kangGo.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rennotia.kangGo.util.KGLog;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public abstract class KGBaseAdapter<T> extends BaseAdapter
{
    /**
     * 失败
     */
    public final int REQUEST_FAILURE_STATUS = 0;
    /**
     * 成功
     */
    public final int REQUEST_SUCCESS_STATUS = 1;
    protected String TAG = null;
    protected Context mContext = null;
    /**
     * Held by reference, not copied: the caller's list and this adapter share one object, so
     * changes made through either are seen by both.
     */
    protected ArrayList<T> mListData = null;
    protected LayoutInflater mInflater = null;
    private ProgressDialog mProgressDialog = null;

    public KGBaseAdapter(Context context, ArrayList<T> list)
    {
        this.mContext = context;

        mListData = list;
        mInflater = LayoutInflater.from(context);
        // Dots become underscores, so a subclass named a.b.C gets the tag a_b_C.
        TAG = this.getClass().getName();
        TAG = TAG.replaceAll("\\.", "_");
    }

    @Override
    public int getCount()
    {
        // A null list, as after destroyAdapter, reports zero rows instead of failing.
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Only a null list is guarded; out-of-range positions still throw from ArrayList.get.
        return mListData == null ? null : mListData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Row ids are just positions, so an id changes when rows are inserted or removed before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView may be null or a recycled row; the subclass decides whether to reuse it.
        return onCreateViewBindData(convertView, parent, position);
    }

    /**
     * 返回每行条目的View实例,子类实现该方法绑定Item数据
     *
     * @param convertView
     * @param parent
     * @param position
     */
    public abstract View onCreateViewBindData(View convertView, ViewGroup parent, int position);

    public void startActivity(Intent intent)
    {
        // Needs mContext, which destroyAdapter sets to null.
        mContext.startActivity(intent);
    }

    /**
     * 添加一个对象
     * @param t
     */
    public void addItem(T t)
    {
        // Null items are ignored, so this path never puts a null row in the list.
        if (t != null)
        {
            mListData.add(t);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加一个集合
     * @param list
     */
    public void addItems(ArrayList<T> list)
    {
        // Null or empty input returns early, avoiding a redraw with nothing new.
        if (list == null || list.size() < 1)
        {
            return;
        }
        mListData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 添加一个新的集合
     * @param list
     */
    public void addNewItems(ArrayList<T> list)
    {
        // Swaps the backing list by reference; a null list is accepted and shows as zero rows.
        mListData = list;
        notifyDataSetChanged();
    }

    /**
     * 替换某个条目
     * @param t
     * @param position
     */
    public void replaceItem(T t, int position)
    {
        // -1 is skipped as a not-found position; other out-of-range positions are caught below and
        // only logged, leaving the list unchanged.
        if (t != null && position != -1)
        {
            try
            {
                mListData.set(position, t);
                notifyDataSetChanged();
            } catch (IndexOutOfBoundsException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 移除某个条目
     *
     * @param position
     * @param isRefresh
     */
    public void remove(int position, boolean isRefresh)
    {
        try
        {
            mListData.remove(position);
            // Passing false lets callers remove several rows and refresh once; until they notify,
            // the list view and the data disagree.
            if (isRefresh)
            {
                notifyDataSetChanged();
            }
            KGLog.d(TAG, "--remove--");
        } catch (IndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }
    }

    public ArrayList<T> getList()
    {
        // Returns the live list, so changes made through it need notifyDataSetChanged to appear.
        return mListData;
    }

    /**
     * 清空所有条目
     *
     * @param isRefresh
     */
    public void clearAllItems(boolean isRefresh)
    {
        if (mListData != null)
        {
            mListData.clear();
            if (isRefresh)
            {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 显示进度对话框
     */
    public void showProgressDialog()
    {
        showProgressDialog("Load......");
    }

    /**
     * 显示进度对话框
     */
    public void showProgressDialog(CharSequence message)
    {
        if (mProgressDialog == null)
        {
            // As in the activity: built once with the first message, cancellation runs
            // progressDialogCancel, and later calls re-show it with that original message.
            mProgressDialog = ProgressDialog.show(mContext, null, message, true, true, new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    progressDialogCancel();
                }
            });
            //水平进度条样式
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        } else
        {
            mProgressDialog.show();
        }
    }

    /**
     * 关闭进度对话框
     */
    public void dismissProgressDialog()
    {
        // The dialog is kept after dismissing, so a later show reuses it.
        if (mProgressDialog != null)
        {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 用于子类重写
     */
    public void progressDialogCancel()
    {
    }

    /**
     * 释放Adapter
     */
    public void destroyAdapter()
    {
        if (mListData != null)
        {
            mListData.clear();
            mListData = null;
        }
        dismissProgressDialog();
        //取消本Adapter的所有网络请求
        KGApplication.getInstance().cancelAllVolleyRequests(TAG);
        TAG = null;
        // From here on the adapter holds no context, so startActivity and creating a new dialog
        // can no longer work.
        mContext = null;
        mInflater = null;
    }
}
