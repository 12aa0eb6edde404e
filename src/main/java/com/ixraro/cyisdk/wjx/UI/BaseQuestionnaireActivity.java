/*
 * Base activity that builds the questionnaire screen from an IQuestionnaire view, configures its
 * WebView, and switches between the page and an error view while sending start and end analytics
 * events. Subclasses must call initView before initWebView, getWebView or any show method, because
 * all of them go through iQuestionnaire. The isShowError and isHasShowJs flags are shared by
 * showWebView, showErrorView and showFinish. Together they make sure a load sends at most one
 * normal end event, and none after an error. questionType must be set before any event is sent,
 * because getQuestionType reads it.
 */
package com.ixraro.cyisdk.wjx.UI;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.ixraro.cyisdk.account.ui_manager.util.ScreenUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NotchUtil;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.mbi.sdkevent.EventTag;
import com.ixraro.cyisdk.mbi.sdkevent.EventType;
import com.ixraro.cyisdk.wjx.Util.QuestionnaireUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseQuestionnaireActivity extends Activity {

    /**
     * 问卷界面相关view
     *
     */
    protected IQuestionnaire iQuestionnaire;
    /**
     * 问卷界面View 滑动坐标
     */
    private int lastScrollY = 0;
    /**
     * 问卷显示类别(cy 或 wjx)
     */
    protected String questionType;

    /**
     * 是否显示异常界面状态
     */
    protected boolean isShowError = false;

    /**
     * 是否已上报问卷加载完成事件，防止重复上报
     */
    protected boolean isHasShowJs = false;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ScreenUtil.setActivityAndroidP(this);  // android p 支持 cut out 模式
        boolean isNotchScreen = NotchUtil.IsNotchScreen(this, getWindow().getDecorView().getRootWindowInsets());
        LogUtil.e("BaseQuestionnaireActivity->是否异形屏:" + isNotchScreen);
        NotchUtil.saveScreen(BaseQuestionnaireActivity.this, isNotchScreen);
    }

    protected void initView() {
        // Creates a fresh QuestionnaireView and makes its root the content view. This must run
        // first, since every other method reads iQuestionnaire.
        iQuestionnaire = new QuestionnaireView();
        setContentView(iQuestionnaire.initView(BaseQuestionnaireActivity.this));
    }

    /**
     * 对WebView 进行配置
     */
    protected void initWebView() {
        // The title view is captured by the scroll listener below, so its visibility follows the
        // page's scroll position.
        TextView mTitleTv = iQuestionnaire.getTitleTv();
        iQuestionnaire.getHeadRootView();
        iQuestionnaire.getBackImageView();
        WebView mWebView = iQuestionnaire.getWebView();

        WebSettings mSettings = mWebView.getSettings();
        mSettings.setJavaScriptEnabled(true);
        mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Page text is rendered at 120 percent of its normal size.
        mSettings.setTextZoom(120);
        mSettings.setUseWideViewPort(false);
        //设置此属性，可任意比例缩放。自适应屏幕
        mSettings.setLoadWithOverviewMode(true);
        // 适配安卓HTML5本地存储方案
        mSettings.setDomStorageEnabled(true);
        //设置webview推荐使用的窗口
        mSettings.setUseWideViewPort(true);
        //设置编码格式，为解决js传中文编码无法解码问题
        mSettings.setDefaultTextEncodingName("UTF-8");
        //禁止 js 调用 window.open 函数
        mSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setOverScrollMode( WebView.OVER_SCROLL_NEVER);
        // web 硬件加速
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // 先清理缓存
        mWebView.clearCache(true);
        //纵向、横向进度条滚动
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // Remote debugging of the page only in a debuggable build of the app.
        if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        //异形屏适配填充补齐
        mWebView.setOnApplyWindowInsetsListener((v, windowInsets) ->{
            // Margins are recomputed each time insets are dispatched. The insets are returned
            // unchanged, so they are passed on as they arrived.
            QuestionnaireUtil.setNotchScreenWebViewMargins(BaseQuestionnaireActivity.this, mWebView, windowInsets);
            return windowInsets;
        });

        //对WebView进行滑动事件监听
        mWebView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            //滑动到顶部时 scrollY 为 0
            Log.d("CYISDKScreen", "question scroll change :" + scrollX + ";scrollY = " + scrollY + ";oldScrollX = " + oldScrollX + ";oldScrollY = " + oldScrollY);
            // At the top the title hides and lastScrollY resets. Scrolling further down past the
            // recorded position is ignored. Any other change records the position and shows the
            // title. Example: scroll to 50 gives last=50 and the title shown; 80 is ignored; 30
            // gives last=30, shown; 0 hides it.
            if ( scrollY == 0) {
                Log.d("CYISDKScreen", "question scroll title gone");
                lastScrollY = 0;
                mTitleTv.setVisibility(View.GONE);
            } else if (lastScrollY > 0 && scrollY > lastScrollY) {
                //已记录位置且继续向下滚动时不处理
                return;
            } else {
                Log.d("CYISDKScreen", "question scroll title visible");
                lastScrollY = scrollY;
                mTitleTv.setVisibility(View.VISIBLE);
            }
        });
        // The chrome client is supplied by the questionnaire view rather than built here.
        mWebView.setWebChromeClient(iQuestionnaire.getWebChromeClient());
    }

    protected WebView getWebView() {
        return iQuestionnaire.getWebView();
    }

    /**
     * 显示 WebView
     */
    protected void showWebView() {
        // Resets both flags so a reload, such as from the refresh button, can again send an end
        // event through showFinish. Then it reports the start event tagged with the questionnaire
        // type.
        isShowError = false;
        isHasShowJs = false;
        iQuestionnaire.showWebView();
        MBILogManager.sendExtendSdkEvent(this, EventType.QUESTION.getStart(), Collections.singletonList(getQuestionType()), "");
    }

    /**
     * 显示 webview 异常界面
     */
    protected void showErrorView(String errorReason) {
        // Setting isShowError stops showFinish from sending a normal end event for this load. The
        // error end event carries the EXCEPTION tag plus the type tag, with the reason as its
        // extra text.
        isShowError = true;
        iQuestionnaire.showErrorView();
        List<EventTag> tagList = new ArrayList<EventTag>();
        tagList.add(EventTag.EXCEPTION);
        tagList.add(getQuestionType());
        MBILogManager.sendExtendSdkEvent(this, EventType.QUESTION.getEnd(), tagList, errorReason);
    }

    /**
     * 返回刷新按钮
     */
    protected Button getRefreshBtn() {
        return iQuestionnaire.getRefreshBtn();
    }

    /**
     * 显示问卷完成页面
     */
    protected void showFinish() {
        // Sends the normal end event at most once per load and never after an error. Setting
        // isHasShowJs keeps later page-finished callbacks from repeating it.
        if (!isShowError && !isHasShowJs) {
            MBILogManager.sendExtendSdkEvent(this, EventType.QUESTION.getEnd(), Collections.singletonList(getQuestionType()), "");
            isHasShowJs = true;
        }
    }

    /**
     * 返回问卷类型
     */
    protected EventTag getQuestionType() {
        // Any value other than "cy", including "wjx", maps to QUESTION_WJX. questionType must be
        // non-null here, or equals throws.
        if (questionType.equals("cy")) {
            return EventTag.QUESTION_CY;
        } else {
            return  EventTag.QUESTION_WJX;
        }
    }
}
