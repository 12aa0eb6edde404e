/*
 * Builds the questionnaire screen in code and keeps handles to its views for the caller. initView
 * must run first, because it creates every field, and the getters, the chrome client and the two
 * show methods all use what it made. The root RelativeLayout stacks three things: the WebView, a
 * full-size error panel that starts hidden, and a title bar whose back image finishes the activity
 * when tapped. showWebView and showErrorView swap which of the WebView and the error panel is
 * visible, and the chrome client copies each page title into the title bar.
 */
package com.ixraro.cyisdk.wjx.UI;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.wjx.Util.QuestionnaireUtil;

/**
 * 问卷界面（代码布局）：顶部标题栏带关闭按钮，下面是 WebView，加载失败时显示异常提示和刷新按钮
 */
public class QuestionnaireView implements IQuestionnaire {

    /**
     * All of these stay null until initView runs, so a getter called before it returns null.
     */
    private RelativeLayout headRootView;
    private ImageView backImageView;
    private TextView titleTv;
    private WebView webView;
    private LinearLayout errorView;
    private Button refreshBtn;

    @Override
    public View initView(final Activity activity) {
        RelativeLayout rootView = new RelativeLayout(activity);
        QuestionnaireUtil.setLayoutBackgroundColor(activity, rootView, "cyisdk_questionnaire_bg");

        webView = new WebView(activity);
        // The WebView is added first, so the error panel and title bar added later are drawn over
        // it in the RelativeLayout.
        rootView.addView(webView);
        // 横竖屏与异形屏的边距在 WebView 收到 WindowInsets 时再调整
        QuestionnaireUtil.setNotchScreenWebViewMargins(activity, webView, null);

        errorView = new LinearLayout(activity);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        // The panel is hidden at start and only showErrorView makes it visible; it matches the
        // root's size, so once shown it fills the screen under the title bar.
        errorView.setVisibility(View.GONE);
        TextView errorTv = new TextView(activity);
        errorTv.setText(ResourcesUtil.getMessage("cyisdk_questionnaire_error"));
        QuestionnaireUtil.setTextViewColor(activity, errorTv, "cyisdk_questionnaire_text");
        errorView.addView(errorTv);
        refreshBtn = new Button(activity);
        refreshBtn.setText(ResourcesUtil.getMessage("cyisdk_questionnaire_refresh"));
        errorView.addView(refreshBtn);
        RelativeLayout.LayoutParams errorParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.addView(errorView, errorParams);

        headRootView = new RelativeLayout(activity);
        QuestionnaireUtil.setLayoutBackgroundColor(activity, headRootView, "cyisdk_questionnaire_head_bg");
        titleTv = new TextView(activity);
        titleTv.setSingleLine(true);
        QuestionnaireUtil.setTextViewColor(activity, titleTv, "cyisdk_questionnaire_title");
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        headRootView.addView(titleTv, titleParams);
        backImageView = new ImageView(activity);
        QuestionnaireUtil.setImageButtonDrawable(activity, backImageView, "isdk_icon_close");
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        headRootView.addView(backImageView);
        // The title bar is added last so it sits on top of the WebView and the error panel; it is
        // then handed to setheadRootLayout together with the back image.
        rootView.addView(headRootView);
        QuestionnaireUtil.setheadRootLayout(activity, headRootView, backImageView, null);
        return rootView;
    }

    @Override
    public TextView getTitleTv() {
        return titleTv;
    }

    @Override
    public RelativeLayout getHeadRootView() {
        return headRootView;
    }

    @Override
    public ImageView getBackImageView() {
        return backImageView;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        // A new client is made on every call. Its onReceivedTitle writes into titleTv, so initView
        // must have run, and the caller must set this client on the WebView for titles to show.
        return new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleTv.setText(title);
            }
        };
    }

    @Override
    public void showWebView() {
        errorView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorView() {
        // GONE rather than INVISIBLE, so the hidden view takes no layout space while the other one
        // shows.
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public Button getRefreshBtn() {
        return refreshBtn;
    }
}
