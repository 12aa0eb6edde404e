/*
 * Base for the SDK's full-screen account dialogs. The constructor shows an empty dialog that
 * cannot be cancelled. A subclass then calls initPanel, adds its rows to linearLayout, calls
 * initLinearLayout_DownInfo and finally calls showPanel to set the content. The class also
 * provides builders for the common fields, buttons and links, a process-wide guard against rapid
 * clicks, and main-thread helpers for closing the dialog and flashing a notice, so presenters may
 * call back from any thread. Screens move from one to the next by constructing the next dialog and
 * dismissing the current one.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.constant.AccountDialogType;
import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.util.AnimationUtils;
import com.ixraro.cyisdk.account.ui_manager.util.FontUtil;
import com.ixraro.cyisdk.account.ui_manager.util.ScreenUtil;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.NotchUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

import java.util.ArrayList;

/**
 * 账号界面的基类。构造即创建并显示全屏对话框（内容由子类构建后设置），并准备缩放比例和登录方式列表。
 * 子类的界面：面板(linearLayout) + 底部叠放的提示条(linearLayout_Notice)。
 */
public abstract class BaseDialog {

    /** 两次点击的最小间隔（毫秒） */
    private static final long FAST_CLICK_DELAY = 500;
    /**
     * Starts one interval below zero, so the very first click always passes: at now = 100, 100 -
     * (-500) = 600 is not under 500. Because it is static, a click on a new screen within 500 ms
     * of a click on the old screen is dropped.
     */
    private static long lastClickTime = -FAST_CLICK_DELAY;

    /**
     * Created and shown in the constructor; its content stays empty until showPanel runs.
     */
    Dialog dialog;
    /**
     * The type of the screen that opened this one; subclasses use it to choose where back leads.
     */
    AccountDialogType parent_dialogType;
    /**
     * Not set by this class; subclasses assign it right after super returns.
     */
    AccountDialogType dialogType;
    /**
     * Assigned by subclasses; cancelBind reports through it, so it must be set before any bind can
     * be cancelled.
     */
    ISDKCallback<String> callback;
    BaseDialog self_dialog;

    /**
     * Layout scale from ScreenUtil; every pixel size below is a design value times this, e.g. 354
     * * size gives the panel width.
     */
    float size;
    /**
     * Text scale from ScreenUtil; it is multiplied by fixed factors such as 3.0 or 4.0 and
     * truncated to int before setTextSize.
     */
    float fontSize;
    /**
     * Login type lists for the vertical and horizontal layouts, read once from AccountManager when
     * the dialog is built; EmailLoginDialog reads the horizontal one.
     */
    ArrayList<String> verLoginTyepArray;
    ArrayList<String> horLoginTypeArray;

    RelativeLayout relativeLayout_all;
    LinearLayout linearLayout;
    LinearLayout linearLayout_Notice;
    TextView textView_BindOrLogin_Notice;
    GradientDrawable gradientDrawable_linearLayout_Notice;

    /**
     * Bound to the main looper, so work posted from any thread runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    BaseDialog(Context context, AccountDialogType parent_dialogType) {
        this.parent_dialogType = parent_dialogType;
        // The scales and login lists are filled before the dialog exists, so subclass code that
        // runs after super can use them.
        size = ScreenUtil.getSize(context);
        fontSize = ScreenUtil.getFontSize(context);
        verLoginTyepArray = AccountManager.getInstance().getVerLoginArray(context);
        horLoginTypeArray = AccountManager.getInstance().getHorLoginArray(context);

        // 没有关闭按钮的界面不能被返回键关掉，流程只能由界面上的按钮结束
        dialog = new Dialog(context, ResourcesUtil.getStyle("Dialog_Fullscreen"));
        dialog.setCancelable(false);
        dialog.show();
        NotchUtil.hideDialogNavibar(dialog);
    }

    /**
     * 防止连续点击：距上次有效点击不足 FAST_CLICK_DELAY 时返回 false
     */
    static boolean isNotFastClick() {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so edits to
        // the clock do not disturb the interval.
        long now = SystemClock.elapsedRealtime();
        // a clock behind the last click has started again (only a test restarts it)
        if (now >= lastClickTime && now - lastClickTime < FAST_CLICK_DELAY) {
            return false;
        }
        // Only accepted clicks move the mark. With clicks at 1000, 1300 and 1600 ms, 1300 is
        // dropped (300 < 500), and 1600 passes because it is measured from 1000.
        lastClickTime = now;
        return true;
    }

    void dismiss() {
        // Dismisses directly, so it must run on the main thread; code on other threads should use
        // close.
        dialog.dismiss();
    }

    /**
     * 底部说明区域
     */
    abstract void initLinearLayout_DownInfo(Context context);

    /**
     * 在主线程关闭，登录回调可在任意线程调用
     */
    void close() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    /**
     * 放弃绑定：告知调用方取消并关闭
     */
    void cancelBind() {
        // Reports SDK_ERR_EMAILLOGOIN_CANCEL before dismissing. Because dismiss is called
        // directly, this is meant for the main thread, such as a click handler.
        callback.onError(new ISDKException(ReturnCodeConstants.SDK_ERR_EMAILLOGOIN_CANCEL,
                ResourcesUtil.getMessage("cyisdk_prompt_email_bind_cancel")));
        dismiss();
    }

    /**
     * 面板：返回按钮 + 标题，内容由子类加入 linearLayout，提示条叠放在面板底部
     */
    void initPanel(Context context, String title, View.OnClickListener backListener) {
        // relativeLayout_all centers the panel on screen, and the panel stacks the notice bar over
        // the bottom of linearLayout.
        relativeLayout_all = new RelativeLayout(context);
        relativeLayout_all.setGravity(Gravity.CENTER);

        RelativeLayout panel = new RelativeLayout(context);
        linearLayout = new LinearLayout(context);
        // The generated id lets the notice bar align its bottom with this layout.
        linearLayout.setId(View.generateViewId());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setBackgroundResource(ResourcesUtil.getMipmap("bg_new"));
        linearLayout.setPadding(0, 0, 0, (int) (15 * size));
        // The panel is 354 design units wide, e.g. 708 px when size is 2; its height follows the
        // content.
        panel.addView(linearLayout, new RelativeLayout.LayoutParams((int) (354 * size), ViewGroup.LayoutParams.WRAP_CONTENT));

        //标题栏
        RelativeLayout titleLayout = new RelativeLayout(context);
        Button backButton = new Button(context);
        backButton.setText(ResourcesUtil.getMessage("cyisdk_account_back"));
        backButton.setTextSize((int) (3.0f * fontSize));
        backButton.setTextColor(Color.parseColor("#666666"));
        backButton.setBackgroundColor(Color.TRANSPARENT);
        // backListener decides where back leads; this class adds no back behavior of its own.
        backButton.setOnClickListener(backListener);
        titleLayout.addView(backButton, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (40 * size)));
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize((int) (4.0f * fontSize));
        FontUtil.configFont(context, titleView);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayout.addView(titleView, titleParams);
        // The title row is the first child of linearLayout, so every row a subclass adds later
        // sits below it.
        linearLayout.addView(titleLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * size)));

        //提示条
        linearLayout_Notice = new LinearLayout(context);
        linearLayout_Notice.setGravity(Gravity.CENTER);
        textView_BindOrLogin_Notice = new TextView(context);
        textView_BindOrLogin_Notice.setGravity(Gravity.CENTER);
        textView_BindOrLogin_Notice.setTextColor(Color.parseColor("#FFFFFF"));
        textView_BindOrLogin_Notice.setTextSize((int) (5 * fontSize));
        textView_BindOrLogin_Notice.setMinHeight((int) (size * 44));
        FontUtil.configFont(context, textView_BindOrLogin_Notice);
        gradientDrawable_linearLayout_Notice = new GradientDrawable();
        // Radii are x,y pairs in the order top-left, top-right, bottom-right, bottom-left, so only
        // the two bottom corners are rounded.
        gradientDrawable_linearLayout_Notice.setCornerRadii(new float[]{0, 0, 0, 0, 20, 20, 20, 20});
        // Red is only the starting color; showNotice sets green or red on every call.
        gradientDrawable_linearLayout_Notice.setColor(Color.RED);
        linearLayout_Notice.setBackground(gradientDrawable_linearLayout_Notice);
        linearLayout_Notice.addView(textView_BindOrLogin_Notice);
        // Kept hidden until showNotice animates it in.
        linearLayout_Notice.setVisibility(View.GONE);
        RelativeLayout.LayoutParams noticeParams = new RelativeLayout.LayoutParams((int) (354 * size), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Aligning the bottoms lays the bar over the lower edge of the panel instead of adding it
        // below.
        noticeParams.addRule(RelativeLayout.ALIGN_BOTTOM, linearLayout.getId());
        panel.addView(linearLayout_Notice, noticeParams);

        relativeLayout_all.addView(panel);
    }

    /**
     * 面板建好后设置为对话框内容
     */
    void showPanel() {
        // Must follow initPanel, because relativeLayout_all is null before it runs.
        dialog.getWindow().setContentView(relativeLayout_all);
    }

    EditText addEditText(Context context, String hint, boolean isPassword) {
        EditText editText = newEditText(context, hint, isPassword);
        // Fields are 280 by 40 design units with 8 units above them, e.g. 560 by 80 px when size
        // is 2.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (280 * size), (int) (40 * size));
        params.setMargins(0, (int) (8 * size), 0, 0);
        linearLayout.addView(editText, params);
        return editText;
    }

    /**
     * Builds a field without adding it, for rows such as the verification-code row that need their
     * own layout.
     */
    EditText newEditText(Context context, String hint, boolean isPassword) {
        EditText editText = new EditText(context);
        editText.setHint(hint);
        editText.setSingleLine(true);
        editText.setTextSize((int) (3.5 * fontSize));
        // Fields that are not passwords use the email variation, and that includes the
        // verification-code field.
        editText.setInputType(isPassword ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        FontUtil.configFont(context, editText);
        return editText;
    }

    /**
     * Builds a button without adding it; addButton adds it at the standard size.
     */
    Button newButton(Context context, String text, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextSize((int) (3.5 * fontSize));
        button.setTextColor(Color.parseColor("#FFFFFF"));
        button.setBackgroundResource(ResourcesUtil.getDrawable("cyisdk_btn_submit"));
        FontUtil.configFont(context, button);
        button.setOnClickListener(listener);
        return button;
    }

    Button addButton(Context context, String text, View.OnClickListener listener) {
        Button button = newButton(context, text, listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (280 * size), (int) (40 * size));
        // Buttons get 12 units of top margin, more than the 8 given to fields.
        params.setMargins(0, (int) (12 * size), 0, 0);
        linearLayout.addView(button, params);
        return button;
    }

    /**
     * 带下划线的文字链接
     */
    TextView newLink(Context context, String text, View.OnClickListener listener) {
        TextView link = new TextView(context);
        link.setText(text);
        link.setTextSize((int) (3.0f * fontSize));
        link.setTextColor(Color.parseColor("#2A7DE1"));
        link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        link.setPadding((int) (8 * size), (int) (8 * size), (int) (8 * size), 0);
        FontUtil.configFont(context, link);
        link.setOnClickListener(listener);
        return link;
    }

    /**
     * 处理登录/绑定反馈：成功绿色、失败红色，显示后自动隐藏
     */
    void showNotice(final boolean isSuccess, final String notice) {
        // Posted so presenters may report from background threads, while the views are touched
        // only on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                gradientDrawable_linearLayout_Notice.setColor(Color.parseColor(isSuccess ? "#3AAA4B" : "#DE262B"));
                textView_BindOrLogin_Notice.setText(notice);
                // Both the show and the hide are started here, so no later call is needed to
                // remove the bar; AnimationUtils decides how the 1000 and 5000 arguments are used.
                AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
                AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN, 5000);
            }
        });
    }
}
