/*
 * Full-screen dialog that fetches and shows the xieyi text for a type and language. The
 * constructor shows the Dialog, creates an XieyiPresenter, builds the whole view tree in code,
 * starts the fetch and then installs the tree as the window content. While the fetch runs, only a
 * progress bar is visible. The presenter's result comes back through dealShowXieyi, which posts to
 * the handler to hide the spinner and reveal the text or an error message. The AccountManager logo
 * type picks the logo image and can force the logo off.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixraro.cyisdk.account.R;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.presenter.XieyiPresenter;
import com.ixraro.cyisdk.account.ui_manager.util.FontUtil;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.account.ui_manager.util.ScreenUtil;
import com.ixraro.cyisdk.core.utils.NotchUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

public class XieyiDialog {

    private Dialog dialog;
    private RelativeLayout relativeLayout_all;
    private LinearLayout linearLayout_all;
    private ImageButton imageButton_Title;
    private ImageButton imageButton_close;
    private TextView textView_Message;
    private NewAccountCallback callback;

    /**
     * size scales most layout constants, for example 59 * size for the logo height. fontSize is
     * multiplied by 4 to give the text size.
     */
    protected float size;
    protected float fontSize;

    XieyiPresenter xieyiPresenter;

    // 显示协议
    LinearLayout linearLayout_xieyiall;
    TextView textView_xieyi;
    ScrollView scrollView_xieyi;
    ProgressBar progressBar_xieyi;


    /**
     * Created on the constructing thread, so posts from dealShowXieyi run on that thread's Looper.
     */
    Handler handler = new Handler();

    /**
     * Controls whether the logo row is attached to the content layout. It starts from the
     * constructor argument, but CXSSS forces it off.
     */
    private boolean isShowLogo = false;
    boolean isVertical = false;

    // 宽和高
    int w, h;

    /**
     * @param context
     * @param type
     * @param language
     * @param isShowLogo 是否显示Logo，true 显示，false不显示
     * @param callback
     */
    public XieyiDialog(Context context, String type, String language, boolean isShowLogo, NewAccountCallback callback) {
        this.callback = callback;
        size = ScreenUtil.getSize(context,true);
        fontSize = ScreenUtil.getFontSize(context);
        isVertical = ScreenUtil.isVertical(context);
        this.dialog = new Dialog(context, ResourcesUtil.getStyle("Dialog_Fullscreen"));

        // The Dialog is shown before any content is set. The window from getWindow then receives
        // the finished tree.
        this.dialog.show();
        Window window = dialog.getWindow();

        xieyiPresenter = new XieyiPresenter(context, this);

        this.isShowLogo = isShowLogo;

        // For CXSSS the logo is hidden whatever the caller passed.
        if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.CXSSS)) {
            this.isShowLogo = false;
        }
        // initView must run before the fetch starts, so the views exist by the time
        // dealShowXieyi's posted runnables touch them.
        initView(context);
        // 获取协议
        this.startGetXieyi(context, type, language);

        window.setContentView(relativeLayout_all);
        NotchUtil.hideDialogNavibar(this.dialog);
        w = (int) ScreenUtil.getWidth(context);
        h = (int) ScreenUtil.getHeight(context);
    }

    /**
     * 初始化视图
     *
     * @param context
     */
    private void initView(Context context) {
        //全部布局
        relativeLayout_all = new RelativeLayout(context);
        // The root fills the window and centers its children horizontally.
        RelativeLayout.LayoutParams params_relativeLayout_all = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout_all.setLayoutParams(params_relativeLayout_all);
        relativeLayout_all.setGravity(Gravity.CENTER_HORIZONTAL);

        //中间布局
        linearLayout_all = new LinearLayout(context);
        // The inner column also fills the parent and is pinned to the bottom; it carries the bg_4
        // background.
        RelativeLayout.LayoutParams params_LinearLayout_all = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        params_LinearLayout_all.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        linearLayout_all.setLayoutParams(params_LinearLayout_all);
        linearLayout_all.setOrientation(LinearLayout.VERTICAL);

        //设置背景图
        linearLayout_all.setBackgroundResource(R.drawable.bg_4);

        //关闭栏
        RelativeLayout relativeLayout_title = new RelativeLayout(context);
        // The title bar is 82 raw pixels high and is not scaled by size. The 60-pixel close button
        // plus its 11-pixel top and bottom margins exactly fill it: 11 + 60 + 11 = 82.
        RelativeLayout.LayoutParams params_relativeLayout_title = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 82);
        relativeLayout_title.setLayoutParams(params_relativeLayout_title);

        //关闭按钮
        imageButton_close = new ImageButton(context);

        RelativeLayout.LayoutParams params_imageButton_close = new RelativeLayout.LayoutParams(60, 60);
        params_imageButton_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params_imageButton_close.setMargins(0, 11, 0, 11);
        imageButton_close.setBackgroundResource(ResourcesUtil.getMipmap("close"));
        imageButton_close.setLayoutParams(params_imageButton_close);

        LinearLayout contentLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params_LinearLayout_content = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        params_LinearLayout_content.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.setLayoutParams(params_LinearLayout_content);

        relativeLayout_title.addView(imageButton_close);
        //将relativeLayout_title添加到linearLayout_all
        linearLayout_all.addView(relativeLayout_title);

        //在此可控制图标位置和大小
        LinearLayout topLayout = new LinearLayout(context);
        // The logo row scales with size. With size 1.5 it is (int) 88.5 = 88 pixels high, with
        // side margins of 22 and a top margin of 30.
        LinearLayout.LayoutParams params_LinearLayout_top = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (59 * size));
        params_LinearLayout_top.setMargins((int) (15 * size), (int) (20 * size), (int) (15 * size), 0);
        topLayout.setLayoutParams(params_LinearLayout_top);
        topLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);


        imageButton_Title = new ImageButton(context);
        LinearLayout.LayoutParams params_imageButton_Title = new LinearLayout.LayoutParams((int) (55 * size), (int) (59 * size));
        params_imageButton_Title.gravity = Gravity.CENTER_HORIZONTAL;
        imageButton_Title.setLayoutParams(params_imageButton_Title);

        // Each known logo type maps to its own mipmap. CXSSS clears the background with 0, and any
        // unmatched type falls back to icon_logo.
        if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.Cyou)) {
            imageButton_Title.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo_cyou"));
        } else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameBox)) {
            imageButton_Title.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo_gamebox"));
        } else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameNuts)) {
            imageButton_Title.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        } else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.CXSSS)) {
            imageButton_Title.setBackgroundResource(0);
        } else {
            imageButton_Title.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        }

        topLayout.addView(imageButton_Title);
        // The logo row is always built but only attached when isShowLogo holds. Because CXSSS
        // forces the flag off, its empty logo never takes space.
        if (isShowLogo) {
            contentLayout.addView(topLayout);
        }

        // 显示协议
        linearLayout_xieyiall = new LinearLayout(context);
        LinearLayout.LayoutParams params_LinearLayout_xieyiall = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The text block sits 31 * size below the logo on a vertical screen and 21 * size
        // otherwise.
        if (isVertical) {
            params_LinearLayout_xieyiall.topMargin = (int) (31 * size);
        } else {
            params_LinearLayout_xieyiall.topMargin = (int) (21 * size);
        }

        linearLayout_xieyiall.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout_xieyiall.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_xieyiall.setLayoutParams(params_LinearLayout_xieyiall);
        // The 25-pixel side padding is raw and not scaled.
        linearLayout_xieyiall.setPadding(25, 0, 25, 0);

        LinearLayout linearLayout_xieyi = new LinearLayout(context);
        linearLayout_xieyi.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        textView_xieyi = new TextView(context);
        textView_xieyi.setTextColor(Color.parseColor("#000000"));
        // setTextSize takes scaled pixels, and the int cast truncates: a fontSize of 3.7 gives
        // 14.8, which becomes 14.
        textView_xieyi.setTextSize((int) (fontSize * 4));
        // Starts with the localized "xieyi" text. It stays hidden until dealShowXieyi replaces it.
        textView_xieyi.setText(ResourcesUtil.getMessage("xieyi"));
        textView_xieyi.setGravity(Gravity.CENTER_VERTICAL);
        FontUtil.configFont(context, this.textView_xieyi);
        linearLayout_xieyi.addView(textView_xieyi);

        scrollView_xieyi = new ScrollView(context);
        scrollView_xieyi.addView(linearLayout_xieyi);
        // The scroll view and its container (below) both start GONE. dealShowXieyi makes both
        // VISIBLE, so both flags must be changed together.
        scrollView_xieyi.setVisibility(View.GONE);

        linearLayout_xieyiall.addView(scrollView_xieyi);


        progressBar_xieyi = new ProgressBar(context);
        // A square spinner of 120 * size. It sits below the text container, and while that
        // container is GONE it takes its place.
        LinearLayout.LayoutParams params_progressBar_xieyi = new LinearLayout.LayoutParams((int) (120 * size), (int) (120 * size));
        progressBar_xieyi.setLayoutParams(params_progressBar_xieyi);

        contentLayout.addView(linearLayout_xieyiall);
        linearLayout_xieyiall.setVisibility(View.GONE);

        contentLayout.addView(progressBar_xieyi);

        //将contentLayout添加到linearLayout_all
        linearLayout_all.addView(contentLayout);
        //将linearLayout_all添加到relativeLayout_all
        relativeLayout_all.addView(linearLayout_all);


        // Listeners are attached last, once the close button and text view exist.
        this.initEvent(context);
    }

    /**
     * 显示协议内容
     *
     * @param context
     * @param isGetXieyi
     * @param xieyi
     */
    public void dealShowXieyi(Context context, final boolean isGetXieyi, final String xieyi) {
        // A false flag or a null text both show the fixed error resource instead of the passed
        // text. The presenter's success path appends "\n", so it never passes null.
        if (!isGetXieyi || xieyi == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // INVISIBLE, not GONE, so the spinner still holds its 120 * size square below
                    // the text.
                    progressBar_xieyi.setVisibility(View.INVISIBLE);
                    textView_xieyi.setText(ResourcesUtil.getMessage("isdk_third_email_reg_textView_xieyi_error"));
                    scrollView_xieyi.setVisibility(View.VISIBLE);
                    linearLayout_xieyiall.setVisibility(View.VISIBLE);
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar_xieyi.setVisibility(View.INVISIBLE);
                    textView_xieyi.setText(xieyi);
                    scrollView_xieyi.setVisibility(View.VISIBLE);
                    linearLayout_xieyiall.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    /**
     * Package-private. It is called once from the constructor, after initView.
     */
    void startGetXieyi(Context context, String type, String language) {
        xieyiPresenter.getXieyi(context, type, language);
    }

    /**
     * 初始化事件
     *
     * @param context
     */
    private void initEvent(final Context context) {
        //点击关闭
        imageButton_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only dismisses the Dialog; nothing else is notified here.
                dialog.dismiss();
            }
        });
        textView_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int length = textView_xieyi.getText().length();
            }
        });

    }
}
