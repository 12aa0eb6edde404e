/*
 * Contract for a questionnaire screen: initView builds the views for an activity, and the getters
 * and the two show methods then hand out or switch the title bar, WebView, error view and refresh
 * button that it made.
 */
package com.ixraro.cyisdk.wjx.UI;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 问卷界面：标题栏、WebView、异常界面与刷新按钮
 */
public interface IQuestionnaire {

    View initView(Activity activity);

    TextView getTitleTv();

    RelativeLayout getHeadRootView();

    ImageView getBackImageView();

    WebView getWebView();

    WebChromeClient getWebChromeClient();

    void showWebView();

    void showErrorView();

    Button getRefreshBtn();
}
