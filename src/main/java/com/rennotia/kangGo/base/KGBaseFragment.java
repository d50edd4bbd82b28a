/*
 * Base fragment that inflates the layout named by getLayoutId in onCreateView, keeps it as
 * rootView, and calls initUI once the host activity is created, so subclasses find views through
 * this class's findViewById. onCreate captures the host activity as mContext and derives pageName,
 * which keys the MobclickAgent page statistics on resume and pause and the request cancellation in
 * onDestroy. The progress dialog is created lazily from mContext and reused.
 */
package com.rennotia.kangGo.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rennotia.kangGo.util.KGToast;
import com.umeng.analytics.MobclickAgent;

public abstract class KGBaseFragment extends Fragment
{
    public Context mContext = null;
    public String pageName = null;
    public View rootView = null;
    private ProgressDialog mProgressDialog = null;
    protected LayoutInflater mInflater;
    /**
     * 失败
     */
    public final int REQUEST_FAILURE_STATUS = 0;
    /**
     * 成功
     */
    public final int REQUEST_SUCCESS_STATUS = 1;

    /**
     * 获取页面名称,用来做页面的统计
     */
    public void getPageName()
    {
        pageName = this.getClass().getName();
        // Dots become underscores, the same naming as the activity base.
        pageName = pageName.replaceAll("\\.", "_");
    }

    public void makeText(CharSequence charSequence)
    {
        KGToast.makeText(getActivity(), charSequence);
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
        // Nothing is shown when mContext is null, i.e. before onCreate or after onDestroy; an
        // existing dialog is re-shown with its first message.
        if (mProgressDialog == null && mContext != null)
        {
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
        } else if (mProgressDialog != null)
        {
            mProgressDialog.show();
        }
    }

    /**
     * 关闭进度对话框
     */
    public void dismissProgressDialog()
    {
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
     * 在根布局中查找控件
     */
    public View findViewById(int id)
    {
        // Only valid after onCreateView has set rootView; earlier calls throw a
        // NullPointerException.
        return rootView.findViewById(id);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // onCreate runs after attachment, so the host activity is available; mContext keeps it
        // until onDestroy clears it.
        mContext = getActivity();
        getPageName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mInflater = inflater;
        int layoutId = getLayoutId();
        // Resource ids are positive, so 0 (no layout given) or a negative value fails at once with
        // the page name in the message.
        if (layoutId < 1)
        {
            throw new RuntimeException(pageName + " layout is null");
        }
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView is set and findViewById works inside initUI.
        initUI();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The host activity is passed for the session calls, with pageName as the page key.
        MobclickAgent.onResume(mContext);
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(mContext);
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        dismissProgressDialog();
        // Must run before pageName is cleared below, since it is the cancellation key.
        KGApplication.getInstance().cancelAllVolleyRequests(pageName);
        mContext = null;
        pageName = null;
    }

    /**
     * @return 布局layout
     */
    public abstract int getLayoutId();

    /**
     * 初始化界面
     */
    public abstract void initUI();

}
