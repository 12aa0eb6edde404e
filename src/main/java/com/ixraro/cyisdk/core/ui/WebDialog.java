/*
 * Shows a web page in a fixed-size dialog built around a WebPrivacyView with a title, a close
 * button, a progress bar and a WebView. getContentView creates the view, and init configures the
 * WebView and wires the close button. setTitle and setUrl are chained after showDialog. The back
 * key and touches on the dialog itself are consumed, so only the close button dismisses it. Page
 * progress drives the progress bar through a chrome client.
 */
package com.ixraro.cyisdk.core.ui;

import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NotchUtil;
import com.ixraro.cyisdk.core.view.WebPrivacyView;

public class WebDialog extends BaseDialog {

    private WebPrivacyView webPrivacyView;
    private int webWidth;
    private int webHeight;

    public WebDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * show() comes first so the content view exists before a caller chains setTitle or setUrl on
     * the returned dialog.
     */
    public static WebDialog showDialog(Context context) {
        WebDialog webDialog = new WebDialog(context);
        webDialog.show();
        return webDialog;
    }

    /**
     * webPrivacyView is assigned only in getContentView, so this and setUrl must run after that,
     * or they dereference null.
     */
    public WebDialog setTitle(String title) {
        webPrivacyView.setTvTitle(title);
        return this;
    }

    public WebDialog setUrl(String url) {
        webPrivacyView.getWebView().loadUrl(url);
        return this;
    }

    @Override
    protected View getContentView() {
        webPrivacyView = new WebPrivacyView(mContext);
        webPrivacyView.showView(mContext);
        return webPrivacyView;
    }

    @Override
    protected int getDialogWidth() {
        // Width and height are both 300 dp, converted to pixels for the current screen.
        return NotchUtil.dip2px(mContext, 300);
    }

    @Override
    protected int getDialogHeigh() {
        return NotchUtil.dip2px(mContext, 300);
    }

    @Override
    protected void init() {
        initWebview();
        click();
    }

    private void click() {
        webPrivacyView.setIvCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first back press, with repeat count 0, so it never reaches Dialog's default
        // cancel handling; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return false;
    }

    private void initWebview() {
        WebSettings webSettings = webPrivacyView.getWebView().getSettings();
        // Each load comes from the network rather than the cache; JavaScript and DOM storage are
        // on for the page's scripts.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        // Zoom support is off, so the built-in zoom controls enabled below have no zoom to act on.
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);                  //show zoom
        webSettings.setDisplayZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webPrivacyView.getWebView().setHorizontalScrollBarEnabled(false);           //hide horizontal scrollbar
        webPrivacyView.getWebView().setVerticalScrollBarEnabled(true);              //show vertical scrollbar

        webPrivacyView.getWebView().setWebViewClient(new MyWebClient());
        webPrivacyView.getWebView().setWebChromeClient(new MyWebChromeClient());

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes touches that reach the dialog itself, so Dialog's default handling never
        // cancels it on an outside touch.
        return true;
    }

    /**
     * Static because it uses no dialog state; it only logs and handles errors.
     */
    private static class MyWebClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.i("onPageFinished" + " url = " + url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            LogUtil.e("onReceivedError error = " + error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            LogUtil.e("onReceivedSslError error = " + error);
            // Cancels the request on any SSL error, so the page does not load over a connection
            // with a certificate error.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.i("shouldOverrideUrlLoading" + " url = " + url);
            // Returning false lets the WebView follow every link itself rather than passing it to
            // another app.
            return false;
        }
    }

    /**
     * An inner class rather than a static one, because it updates the outer dialog's
     * webPrivacyView.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // For example, 40 shows the bar at 40, while 100 hides it; the bar shows again if a
            // later load reports less than 100.
            if (newProgress == 100) {
                webPrivacyView.setProgressbarVisibility(View.GONE);
            } else {
                webPrivacyView.setProgressbarVisibility(View.VISIBLE);
                webPrivacyView.setProgress(newProgress);//设置进度值
            }

        }
    }
}
