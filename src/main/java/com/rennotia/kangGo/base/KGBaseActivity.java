/*
 * Shared base for the app's activities: it locks screens to portrait, registers each instance with
 * the application singleton on create and removes it on destroy, and brackets every resume and
 * pause with MobclickAgent page statistics. pageName is set once in onCreate and reused as the tag
 * for cancelling network requests in finish, so statistics and request cancellation share one key.
 * One progress dialog is created lazily, reused across calls and dropped when the activity
 * finishes.
 */
package com.rennotia.kangGo.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.rennotia.kangGo.app.R;
import com.rennotia.kangGo.util.KGLog;
import com.rennotia.kangGo.util.KGToast;
import com.umeng.analytics.MobclickAgent;

@SuppressWarnings("ALL")
public class KGBaseActivity extends AppCompatActivity
{
    /**
     * Activity根view
     */
    private View rootView = null;

    public Context mContext = null;
    public String pageName = null;
    private ProgressDialog mProgressDialog = null;
    /**
     * 失败
     */
    public final int REQUEST_FAILURE_STATUS = 0;
    /**
     * 成功
     */
    public final int REQUEST_SUCCESS_STATUS = 1;

    /**
     * 获取页面的名称
     */
    public void getPageName()
    {
        //页面名称用来做页面的统计
        pageName = this.getClass().getName();
        // The regex \\. matches literal dots, so com.rennotia.kangGo.base.KGBaseActivity becomes
        // com_rennotia_kangGo_base_KGBaseActivity; subclasses get their own runtime class name.
        pageName = pageName.replaceAll("\\.", "_");
    }

    public void makeText(int resId)
    {
        KGToast.makeText(getApplicationContext(), resId);
    }

    public void makeText(CharSequence charSequence)
    {
        KGToast.makeText(getApplicationContext(), charSequence);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        //竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // showProgressDialog builds its dialog from mContext, which onDestroy clears to null.
        mContext = this;
        getPageName();
        KGApplication kg_app = KGApplication.getInstance();
        // If getInstance returns null, the activity is simply not tracked.
        if (kg_app != null)
        {
            kg_app.addActivity(this);
        }
    }

    /**
     * 友盟统计-页面开始
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        // pageName is already set by onCreate; onPause ends the same page name.
        MobclickAgent.onPageStart(pageName);
    }

    /**
     * 友盟统计-页面停止
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * Activity根view
     */
    public View getRootView()
    {
        if (rootView == null)
        {
            // Before setContentView the content frame has no child, so null is returned and the
            // next call retries; once filled, the cache is never refreshed, even after onDestroy
            // swaps the layout.
            rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        }
        return rootView;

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
            // Built once as an indeterminate, cancelable dialog whose cancellation runs
            // progressDialogCancel; later calls take the else branch, which re-shows the same
            // dialog and ignores the new message.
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
        // Does nothing when no dialog was created or it is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 用于子类重写
     */
    public void progressDialogCancel()
    {
        // The default only logs under pageName; subclasses override it to react when the user
        // cancels the dialog.
        KGLog.e(pageName, "------------progressDialogCancel--------------");
    }

    @Override
    public void finish()
    {
        // Cancellation uses pageName, the same underscored class name as the statistics, so only
        // requests tagged with that name are reached.
        super.finish();
        //取消本页面的所有网络请求
        KGApplication.getInstance().cancelAllVolleyRequests(pageName);

        if (mProgressDialog != null)
        {
            mProgressDialog.dismiss();
            // Nulling the field makes a later showProgressDialog build a fresh dialog instead of
            // reusing this dismissed one.
            mProgressDialog = null;
        }
    }

    @Override
    protected void onDestroy()
    {
        //替换为空布局,释放原有的View
        View viewNull = getLayoutInflater().inflate(R.layout.view_null, null, false);
        // Swapping in the empty layout detaches the old view hierarchy before the activity is
        // destroyed.
        setContentView(viewNull);
        dismissProgressDialog();

        super.onDestroy();
        //移除当前Activity
        KGApplication kg_app = KGApplication.getInstance();
        if (kg_app != null)
        {
            KGLog.d(pageName, "移除:" + pageName);
            kg_app.finishActivity(this);
        }

        // Cleared last because the removal log above still reads pageName.
        mContext = null;
        pageName = null;

    }
}
