/*
 * Concrete questionnaire activity. onCreate builds the view and WebView through the base class,
 * wires the refresh button, and loads the URL passed in the launching Intent. The
 * questionnaireClient reports page outcomes back to the base class. It calls showFinish on a
 * completed page, and showErrorView on about:blank, main-frame HTTP errors, and host-lookup or
 * "net:" errors. The Intent carries "intentUrl" and "question_type", which both plugin classes set
 * before starting this activity. Show start and show end events bracket the activity's lifetime in
 * onCreate and onDestroy.
 */
package com.ixraro.cyisdk.wjx.UI;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.QueueWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.mbi.sdkevent.EventType;

import java.net.HttpURLConnection;
import java.util.Collections;

/**
 * 问卷activity
 */
public class QuestionnaireActivity extends BaseQuestionnaireActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters. initWebView needs the views from initView, and initRefresh needs the
        // refresh button. initData sets questionType before the show-start event below reads it.
        initView();
        initWebView();
        initRefresh();
        initData();
        LogUtil.d("Questionnaire onCreate");
        MBILogManager.sendExtendSdkEvent(this, EventType.QUESTION_SHOW.getStart(), Collections.singletonList(getQuestionType()), "");
    }

    /**
     * 添加刷新按钮逻辑
     */
    private void initRefresh() {
        // Refresh reruns the whole load: it reads the Intent again, reloads the URL, and resets
        // the error flags through showWebView.
        getRefreshBtn().setOnClickListener(view -> {
           initData();
        });
    }

    /**
     * 加载webview链接
     */
    private void initData() {
        Intent intent = this.getIntent();
        String url = "";
        if (intent != null) {
            url = intent.getStringExtra("intentUrl");
        }
        questionType = intent.getStringExtra("question_type");
        // The same client instance is set again on every load, including refreshes.
        getWebView().setWebViewClient(questionnaireClient);
        getWebView().loadUrl(url);
        // Switches the view back from any error state and sends the start event once the load has
        // been requested.
        showWebView();
    }

    public WebViewClient questionnaireClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            LogUtil.d("question client start url = " + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Every navigation is loaded in this same WebView. Returning true tells WebView the
            // app handled the URL itself.
            LogUtil.d("question client loading url = " + url);
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            LogUtil.d("question client finish url = " + url);
            // A finished about:blank counts as a failed load and shows the error view. Any other
            // finished URL counts as completion, which showFinish reports at most once per load.
            if (url.equals("about:blank")) {
                showErrorView("about:blank");
            } else {
                showFinish();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            int status = errorResponse.getStatusCode();
            // The 404 and 500 branch only adds a log line; the main-frame check below decides on
            // the error view.
            if (HttpURLConnection.HTTP_NOT_FOUND == status || HttpURLConnection.HTTP_INTERNAL_ERROR == status) {
                LogUtil.d("question client http error 404 or 500");
            }
            LogUtil.d("question client http error; statusCode: " +  status);
            // Only the page itself failing shows the error view; a failed image or script leaves it.
            if (request.isForMainFrame()) {
                showErrorView("onReceivedHttpError; code: " + status);
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, final SslErrorHandler handler, final SslError sslError) {
            LogUtil.d("question client ssl error");
            // The dialog offers only a cancel button, which cancels the request. If posting the
            // dialog throws, the request is cancelled directly so the handler still gets an
            // answer.
            try {
                QueueWorkUtil.runInUI(new Runnable() {
                    @Override
                    public void run() {
                        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(QuestionnaireActivity.this);
                        builder.setTitle(ResourcesUtil.getMessage("cyisdk_corekit_ssl_title"));
                        builder.setMessage(ResourcesUtil.getMessage("cyisdk_corekit_ssl_message"));
                        // The page is never loaded past a certificate that fails its check.
                        builder.setNegativeButton(ResourcesUtil.getMessage("cyisdk_corekit_ssl_cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LogUtil.i("exit load");
                                handler.cancel();
                            }
                        });
                        builder.show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                handler.cancel();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil.d("question client receive error: " + errorCode + ", " + description);
            // Only host-lookup failures or descriptions starting with "net:" switch to the error
            // view. Other errors are just logged.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || description.startsWith("net:")) {
                showErrorView("onReceivedError; code: " + errorCode  + ", description: " + description);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("Questionnaire onDestroy");
        // Pairs with the show-start event sent in onCreate, using the same type tag.
        MBILogManager.sendExtendSdkEvent(this, EventType.QUESTION_SHOW.getEnd(), Collections.singletonList(getQuestionType()), "");
    }
}
