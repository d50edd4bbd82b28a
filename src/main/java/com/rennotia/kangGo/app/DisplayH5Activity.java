/*
 * Shows a web page or an HTML string in a WebView under a title bar, taking the title, HTML and
 * URL from Intent extras. onCreate reads the extras, then runs initUI, initWebView and initData in
 * that order, so the settings are in place before anything loads. HTML content wins over a URL.
 * Only the URL path installs the two inner clients, which close the progress dialog at full
 * progress, use the page's title when none was passed, and keep http and https links inside the
 * view. Back steps through the WebView history before closing, and onDestroy clears the cache and
 * history and destroys the view.
 */
package com.rennotia.kangGo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rennotia.kangGo.base.KGBaseActivity;
import com.rennotia.kangGo.util.KGLog;
import com.rennotia.kangGo.util.KGToolUtils;
import com.rennotia.kangGo.view.KGBaseTitlebar;

public class DisplayH5Activity extends KGBaseActivity {

    protected Intent intent;

    protected KGBaseTitlebar titlebar;

    /**
     * webTitle, webHttp and webData are filled once in onCreate; the last two stay null when their
     * extra is missing.
     */
    protected String webTitle = null;

    protected String webHttp = null;

    protected String webData = null;

    /**
     * 在布局文件activity_diaplay_h5中的id为webview_layout的控件
     */
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diaplay_h5);

        intent = getIntent();
        webTitle = intent.getStringExtra("display_web_title");
        if (intent.hasExtra("display_web_data")) {
            webData = intent.getStringExtra("display_web_data");
        }
        if (intent.hasExtra("display_web_http")) {
            webHttp = intent.getStringExtra("display_web_http");
        }

        initUI();
        initWebView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initUI() {
        titlebar = (KGBaseTitlebar) findViewById(R.id.titlebar_layout);
        titlebar.setLeftBack();
        mWebView = (WebView) findViewById(R.id.webview_layout);
    }

    /**
     * 初始化设置WebView控件
     */
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        // 如果访问的页面中有Javascript，则WebView必须设置支持Javascript。
        settings.setJavaScriptEnabled(true);
        // 允许通过js自动打开新的窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 默认编码为UTF-8
        settings.setDefaultTextEncodingName("UTF-8");
        // 根据cache-control获取数据。
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启DOM存储
        settings.setDomStorageEnabled(true);
        // 设置数据库路径
        settings.setDatabaseEnabled(true);
        // The database and the app cache share one directory: the app's disk cache folder plus
        // /webcache.
        String dir = KGToolUtils.getDiskCacheDir(mContext) + "/webcache";
        settings.setDatabasePath(dir);
        // 设置缓存路径
        settings.setAppCachePath(dir);
        // 打开缓存
        settings.setAppCacheEnabled(true);
        // 适应屏
        settings.setUseWideViewPort(true);
        // 不显示内置缩放控件
        settings.setBuiltInZoomControls(false);
        // 自适应屏幕
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (KGToolUtils.isNotEmpty(webTitle)) {
            titlebar.setMiddleText(webTitle);
        }
        // When both extras carry content, the HTML string is shown and the URL is ignored.
        if (KGToolUtils.isNotEmpty(webData)) {
           showWebViewData(webData);
        } else if (KGToolUtils.isNotEmpty(webHttp)) {
           showWebViewUrl(webHttp);
        }
    }

    /**
     * 加载地址：showWebView
     *
     * @param loadUrl
     */
    public void showWebViewUrl(String loadUrl) {
        // 通过设置WebViewClient对象处理跳转、请求、错误等事件。
        mWebView.setWebViewClient(new MyWebViewClient());
        // 辅助 WebView 处理 Javascript 的对话框、网站图标、网站标题及加载进度等
        mWebView.setWebChromeClient(new MyWebChromeClient());
        // The progress dialog opened here is closed by MyWebChromeClient once loading reaches 100.
        // An empty URL still installs both clients but loads nothing.
        if (KGToolUtils.isNotEmpty(loadUrl)) {
            showProgressDialog();
            KGLog.e(pageName, "url-->" + loadUrl);
            mWebView.loadUrl(loadUrl);
        }
    }

    /**
     * 将传入的html内容显示在网页上：showWebViewData
     */
    public void showWebViewData(String html) {
        // Closes any open progress dialog, then loads the HTML with a null base URL, which WebView
        // treats as about:blank. No client is installed on this path, so links followed from the
        // HTML get WebView's default handling.
        dismissProgressDialog();
        if (KGToolUtils.isNotEmpty(html)) {
            mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one step back in the page history while there is one, and otherwise closes the
        // activity. Both cases consume the key by returning true, and other keys get the default
        // handling.
        boolean canGoBack = mWebView.canGoBack();
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack) {
            mWebView.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * 在界面被销毁时，清除Cache和View
     */
    @Override
    protected void onDestroy() {
        // super.onDestroy runs first. The WebView is then cleared and destroyed, after which it
        // must not be used again.
        super.onDestroy();
        mWebView.clearCache(true);
        mWebView.clearHistory();//清除历史记录
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    /**
     * webView加载进度条
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Called repeatedly as loading advances; the dialog is closed once progress reports
            // 100.
            if (newProgress >= 100) {
                dismissProgressDialog();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A title passed in the Intent takes precedence; the page's own title is used only
            // when none was given.
            if (!KGToolUtils.isNotEmpty(webTitle)) {
                titlebar.setMiddleText(title);
            }
        }
    }

    /**
     * webView加载链接
     */
    private class MyWebViewClient extends WebViewClient {
        /**
         * 根据url跳转，只加载http和https链接
         *
         * @param view
         * @param url
         * @return
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every URL means the WebView never navigates on its own. http and
            // https links are reloaded into this same view, other schemes such as tel: or mailto:
            // only get the "链接出错" toast, and an empty URL is dropped.
            if (KGToolUtils.isNotEmpty(url)) {
                KGLog.e(pageName, url);
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                } else {
                    makeText("链接出错");
                }
            }
         return true;

        }

        /**
         * Hands every request to the default implementation, which returns null, so WebView loads
         * the resource itself.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
    }
}
