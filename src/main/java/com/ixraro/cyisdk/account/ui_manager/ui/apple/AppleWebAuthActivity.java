/*
 * Hosts the Apple sign-in page in a WebView and returns its outcome to the caller as an activity
 * result. onCreate reads the type extra, initEvent wires the shared AppleAuth as both this
 * activity's callback and the page's androidObj, and initData loads the auth URL. When that exact
 * URL finishes loading, the client injects device, app and account data by calling the page's
 * func1. The page answers through AppleAuth into onSuccess, onCacel or onFailed, each of which
 * sets a result, finishes and clears the shared AppleAuth.
 */
package com.ixraro.cyisdk.account.ui_manager.ui.apple;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apple单点授权
 */

public class AppleWebAuthActivity extends BaseWebActivity implements View.OnClickListener,
        AppleAuthCallback {
    //一进入该页面有两种操作   1 :点击登录 2 : 点击绑定
    private String type = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the value "login" sends an empty cyid to the page; any other value sends the
        // current account's cyid, as for binding.
        type = getIntent().getStringExtra("type");
        initView();
        initWebView();
        initEvent();
        initData();
    }

    /**
     * The URL is rebuilt on each call, so the refresh and error-view buttons reload the same start
     * page that onPageFinished recognises by exact string match.
     */
    private void initData() {
        String appleIDUrl = AppInfoUtil.getAppleAuthUrl() + URLConstants.SDK_A_API_PATH_APPLE;
        getWebview().loadUrl(appleIDUrl);
        showWebView();
    }

    private void initEvent() {
        // The callback must sit on the same object that is exposed to JavaScript; both lines use
        // getInstance, so they share one object until clearInstance runs.
        AppleAuth.getInstance().setAuthCallback(this);
        getWebview().setWebViewClient(mWebClient);
        getWebview().addJavascriptInterface(AppleAuth.getInstance(), "androidObj"); //设置与Js交互的权限
        getCloseBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Closing by hand reports the same cancel code and message as a cancel coming from
                // the page.
                intent.putExtra("code", ReturnCodeConstants.ERR_CD_CANCEL);
                intent.putExtra("message", getString(ResourcesUtil.getString("cyisdk_prompt_apple_login_cancel")));
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        getRefreshBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
        getErrorViewRefreshBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Sets the same cancel result as the close button and clears the shared AppleAuth, so a
        // later launch gets a fresh bridge object with no callback from this activity.
        Intent intent = new Intent();
        intent.putExtra("code", ReturnCodeConstants.ERR_CD_CANCEL);
        intent.putExtra("message", getString(ResourcesUtil.getString("cyisdk_prompt_apple_login_cancel")));
        setResult(RESULT_CANCELED, intent);
        AppleAuth.clearInstance();
        super.onDestroy();
    }

    private WebViewClient mWebClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.d("AppleWebAuthActivity onPageStarted " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A blank page is taken as a failed load, so the error view is shown instead of
            // injecting data.
            if (url.equals("about:blank")) {
                showErrorView();
                return;
            }
            LogUtil.d("AppleWebAuthActivity onPageFinished + " + url);
            String appleIDUrl = AppInfoUtil.getAppleAuthUrl() + URLConstants.SDK_A_API_PATH_APPLE;
            // Data is injected only on the exact start URL; redirects to other pages, such as
            // Apple's, finish without it.
            if (url.equals(appleIDUrl)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("device", SystemUtils.getDeviceId(AppleWebAuthActivity.this));  //设备号
                    jsonObject.put("appkey", AppInfoUtil.getAppKey());  //AppKey
                    jsonObject.put("cid", AppInfoUtil.getAppleClient()); //clientId
                    jsonObject.put("ip", NetWorkUtil.getLocalIpAddress(AppleWebAuthActivity.this));
                    if (type.equals("login")) {
                        jsonObject.put("cyid", "");
                    } else {
                        jsonObject.put("cyid", AccountManager.isdk_accountInfo.getCyId());
                    }
                    // The JSON text is wrapped in single quotes, so func1 receives it as one
                    // string argument, e.g. javascript:func1('{"device":...,"cyid":""}') for a
                    // login.
                    String jsString = "javascript:func1(" + "'" + jsonObject.toString() + "'" + ")";

                    LogUtil.e("jsString: " + jsString);
                    // The returned value is only logged, and nothing waits on it.
                    getWebview().evaluateJavascript(jsString, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            LogUtil.e("= = = = = = = ");
                            LogUtil.e(s);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d("AppleWebAuthActivity shouldOverrideUrlLoading url" + url);
            // Only the auth page's host and Apple's sign-in pages load here, where the page's script
            // reaches androidObj; other sites open in the browser.
            String host = Uri.parse(url).getHost();
            // For example, id.apple.com passes the endsWith check, while notapple.com fails both
            // Apple tests. A URL with no host, such as a javascript: or about: link, goes to the
            // browser branch.
            if (host != null && (host.equals(Uri.parse(AppInfoUtil.getAppleAuthUrl()).getHost())
                    || host.equals("apple.com") || host.endsWith(".apple.com"))) {
                view.loadUrl(url);
            } else {
                SystemUtils.openUrl(AppleWebAuthActivity.this, url);
            }
            // Returning true in every case tells the WebView not to load the URL itself; the
            // allowed case is loaded explicitly above.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil.d("AppleWebAuthActivity onReceivedError: " + errorCode + ", " + description);
            // On this older callback, only host-lookup failures or descriptions starting with
            // "net:" switch to the error view; other errors leave the page shown.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || description.startsWith("net:")) {
                showErrorView();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            LogUtil.e("AppleWebAuthActivity onReceivedError: " + error.getDescription());
            // Failures of subresources such as images or scripts are only logged; only a
            // main-frame failure replaces the page with the error view.
            if (request.isForMainFrame()) {
                showErrorView();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base implementation cancels the request, so the page never loads past a
            // certificate error and the error view is shown instead.
            super.onReceivedSslError(view, handler, error);
            LogUtil.e("AppleWebAuthActivity onReceivedSslError: " + error.getUrl());
            showErrorView();
        }
    };

    @Override
    public void onSuccess(String result) {
        Intent intent = new Intent();
        // Code 0 with RESULT_OK marks success, and result holds the JSON string built in
        // AppleAuth.callByJS.
        intent.putExtra("code", 0);
        intent.putExtra("result", result);
        setResult(RESULT_OK, intent);
        finish();
        AppleAuth.clearInstance();
    }

    @Override
    public void onCacel() {
        Intent intent = new Intent();
        intent.putExtra("code", ReturnCodeConstants.ERR_CD_CANCEL);
        intent.putExtra("message", getString(ResourcesUtil.getString("cyisdk_prompt_apple_login_cancel")));
        setResult(RESULT_CANCELED, intent);
        finish();
        AppleAuth.clearInstance();
    }

    @Override
    public void onFailed(int errorcode) {
        Intent intent = new Intent();
        intent.putExtra("code", errorcode);
        // Failures use RESULT_FIRST_USER and carry only the code, with no message extra, unlike
        // the cancel paths.
        setResult(RESULT_FIRST_USER, intent);
        finish();
        AppleAuth.clearInstance();
    }
}
