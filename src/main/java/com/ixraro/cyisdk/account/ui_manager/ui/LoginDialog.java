/*
 * Builds the account login chooser as a dialog made of views created in code, and shows it as the
 * window content. The constructor creates a LoginPresenter, builds the view tree and installs it.
 * The tree is a vertical column with one large button for each key in verLoginTyepArray, then a
 * titled divider, then a row of icon-and-label entries for each key in horLoginTypeArray, with a
 * notice banner laid over the bottom. Clicks either call the matching LoginPresenter event, or
 * open the guest or email dialog and dismiss this one. The public deal methods post their UI work
 * to a main-looper handler, so any thread may call them.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.constant.AccountDialogType;
import com.ixraro.cyisdk.account.ui_manager.presenter.LoginPresenter;
import com.ixraro.cyisdk.account.ui_manager.util.AnimationUtils;
import com.ixraro.cyisdk.account.ui_manager.util.FontUtil;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

public class LoginDialog extends BaseDialog {
    private LoginPresenter loginPresenter;

    /**
     * Bound to the main looper, so the Runnables posted by dealLoginNotice, dealFBLogin and
     * dealGoogleLogin touch views on the UI thread whatever thread calls them.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public LoginDialog(Context context, ISDKCallback<String> callback) {
        // The type given to the superclass differs from the one assigned to dialogType below; the
        // log at the end prints parent_dialogType and dialogType side by side.
        super(context, AccountDialogType.LOGIN_NONE);

        this.callback = callback;
        // The presenter must exist before the views are built, because every click listener
        // created in initLoginView captures loginPresenter and its callback.
        this.loginPresenter = new LoginPresenter(context,this,callback);
        this.dialogType = AccountDialogType.LOGIN_DIALOG;
        self_dialog = this;

        if(loginPresenter == null) {
            Log.e("TAG", "=========== loginPresenter is null ===========");
        }

        //base rootLayout
        initLoginView(context);
        // Must follow initLoginView, since relativeLayout_all is only assigned inside that method.
        dialog.getWindow().setContentView(relativeLayout_all);
        LogUtil.d("Create LoginDialog baseDialog: " + parent_dialogType + ", dialogType: " + dialogType);
    }

    /**
     * 核心容器,提示+登录/绑定方式+下方说明:
     */
    private void initLoginView(Context context) {
        //大小
        int height;
        // Box height depends on how many vertical buttons are shown: more than 2 gives 212 * size,
        // exactly 2 gives 197 * size, and 0 or 1 falls to 157 * size. For example, size 2 with 3
        // buttons gives 424 px.
        if(verLoginTyepArray.size() > 2) {
            height = (int) (212.0f * size);
        } else if(verLoginTyepArray.size() == 2) {
            height = (int) (197.0f * size);
        } else {
            height = (int) (157.0f * size);
        }
        // The same 354 * size width and computed height are used for the outer box, the column and
        // the notice layer, so the three stack exactly on each other.
        RelativeLayout.LayoutParams relativeLayout_all_Params = new RelativeLayout.LayoutParams((int) (354 * size), height);
        // Children of this RelativeLayout are drawn in the order they are added: the column first,
        // the notice layer on top.
        relativeLayout_all = new RelativeLayout(context);
        relativeLayout_all.setLayoutParams(relativeLayout_all_Params);
        relativeLayout_all.setGravity(Gravity.CENTER);

        //根布局
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams((int) (354 * size), height);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setBackgroundResource(ResourcesUtil.getMipmap("bg_new"));

        //===========
        //初始化登录方式
        initLoginTypesView(context);
        //初始绑定/登陆提示
        initNotice(context);

        // The notice layer is a separate full-size RelativeLayout, so the banner's
        // ALIGN_PARENT_BOTTOM rule pins it to the bottom edge of the whole box rather than to the
        // end of the column.
        RelativeLayout relativeLayout_noticeLayer = new RelativeLayout(context);
        relativeLayout_noticeLayer.setLayoutParams(new RelativeLayout.LayoutParams((int) (354 * size), height));
        relativeLayout_noticeLayer.addView(linearLayout_Notice);

        relativeLayout_all.addView(linearLayout);
        relativeLayout_all.addView(relativeLayout_noticeLayer);
    }

    /**
     * 初始化登陆方式列表
     * 设置允许的tag [brand:ver,hor]
     * 设置tag说明
     */
    void initLoginTypesView(Context context) {
        //显示的时候居中显示不需要第一个间距那么大的间距
        int firstMarginTop = (int) (size * 35);
        int normalMarginTop = (int) (size * 15);
        // Spacing depends on the button count. 3 buttons gives 15 then 10; 2 gives 35 then 15; 1
        // gives 45. 0 or more than 3 keeps the 35 and 15 defaults. For example, with size 1 and 3
        // buttons the top margins are 15, 10 and 10.
        if (verLoginTyepArray.size() == 3) {
            firstMarginTop = (int) (size * 15);
            normalMarginTop = (int) (size * 10);
        } else if (verLoginTyepArray.size() == 2) {
            firstMarginTop = (int) (size * 35);
            normalMarginTop = (int) (size * 15);
        } else if (verLoginTyepArray.size() == 1) {
            firstMarginTop = (int) (size * 45);
            normalMarginTop = (int) (size * 15);
        }

        //统一处理显示
        boolean isFirst = true;
        int marginTop = firstMarginTop;
        // Buttons follow the list order. Only the first takes firstMarginTop, and every later one
        // takes normalMarginTop.
        for (String item : verLoginTyepArray) {
            if (isFirst) {
                marginTop = firstMarginTop;
                isFirst = false;
            } else {
                marginTop = normalMarginTop;
            }

            //设置layoutParams
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams((int) (size * 210), (int) (size * 40));
            viewParams.gravity = Gravity.CENTER;
            viewParams.setMargins(0, marginTop, 0, 0);
            Button button = new Button(context);
            button.setPadding((int) (18 * size), 0, 0, 0);
            // The (int) cast truncates before the sp size is set. For example, a fontSize of 5
            // gives 17.5, which becomes 17.
            button.setTextSize((int) (3.5 * fontSize));
            button.setLayoutParams(viewParams);

            FontUtil.configFont(context, button);
            // The button is added to the column before its key is matched. An unrecognised key
            // therefore still takes a slot and its margin.
            linearLayout.addView(button);

            if (item.equals("facebook")) {
                button.setBackgroundResource(ResourcesUtil.getMipmap("icon_facebook"));
                button.setTextColor(Color.parseColor("#FFFFFF"));
                button.setText(ResourcesUtil.getMessage("cyisdk_login_use_facebook_login"));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every click handler first asks BaseDialog.isNotFastClick() and does
                        // nothing when it returns false.
                        if (!BaseDialog.isNotFastClick()) return;
                        loginPresenter.fbLoginEvent(context);
                    }
                });
            } else if (item.equals("google")) {
                button.setBackgroundResource(ResourcesUtil.getMipmap("icon_google"));
                button.setTextColor(Color.parseColor("#000000"));
                button.setText(ResourcesUtil.getMessage("cyisdk_login_use_google_login"));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BaseDialog.isNotFastClick()) return;
                        loginPresenter.googleLoginEvent(context);
                    }
                });
            } else if (item.equals("guest")) {
                button.setBackgroundResource(ResourcesUtil.getMipmap("icon_guest"));
                button.setTextColor(Color.parseColor("#FFFFFF"));
                button.setText(ResourcesUtil.getMessage("cyisdk_login_use_guest_login"));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BaseDialog.isNotFastClick()) return;
                        // Hands the dialog type and the presenter's callback to the guest notice
                        // dialog, then dismisses this one. The local variable is not read again.
                        GuestNoticeDialog guestNoticeDialog = new GuestNoticeDialog(context,dialogType,loginPresenter.callback);
                        dismiss();
                    }
                });
            } else if (item.equals("jianguo")) {
                button.setBackgroundResource(ResourcesUtil.getMipmap("icon_email"));
                button.setTextColor(Color.parseColor("#000000"));
                button.setText(ResourcesUtil.getMessage("cyisdk_login_use_email_login"));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BaseDialog.isNotFastClick()) return;
                        // Same hand-over as the guest case, but to the email history dialog.
                        EmailSwitchHistoryDialog emailSwitchHistoryDialog = new EmailSwitchHistoryDialog(context,dialogType,loginPresenter.callback);
                        dismiss();
                    }
                });
            } else if(item.equals("twitter")) {
                button.setBackgroundResource(ResourcesUtil.getMipmap("icon_twitter"));
                button.setTextColor(Color.parseColor("#FFFFFF"));
                button.setText(ResourcesUtil.getMessage("cyisdk_login_use_twitter_login"));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BaseDialog.isNotFastClick()) return;
                        loginPresenter.twitterLoginEvent(context);
                    }
                });
            } else if(item.equals("apple")) {
                button.setBackgroundResource(ResourcesUtil.getMipmap("icon_apple"));
                button.setTextColor(Color.parseColor("#000000"));
                button.setText(ResourcesUtil.getMessage("cyisdk_login_use_apple_login"));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BaseDialog.isNotFastClick()) return;
                        loginPresenter.appleLoginEvent(context);
                    }
                });
            } else if(item.equals("yjcode")) {
                button.setBackgroundResource(ResourcesUtil.getMipmap("icon_yjcode"));
                button.setTextColor(Color.parseColor("#000000"));
                // This label is a fixed literal, not a message looked up through ResourcesUtil
                // like the other keys.
                button.setText("Code");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BaseDialog.isNotFastClick()) return;
                        loginPresenter.yjCodeLoginEvent(context);
                    }
                });
            } else {
                // INVISIBLE keeps the button's layout space. An unknown key leaves a blank 40 *
                // size gap in the column instead of collapsing it.
                button.setVisibility(View.INVISIBLE);
            }
        }

        //处理横线
        initHorLoginTypesView(context);
    }

    /**
     * 处理横向登录按钮
     */
    void initHorLoginTypesView(Context context) {
        // dividerOffset shifts the divider row vertically, since its top margin is
        // (dividerOffset + 33) * size. For example, 3 vertical types give 7 * size, 1 type gives
        // 22 * size, none gives 111 * size, and more than 3 give 121 * size. This keeps the
        // divider clear of the column above it.
        int dividerOffset;
        if(verLoginTyepArray.size() == 3) {
            dividerOffset = -26;
        } else if(verLoginTyepArray.size() == 2) {
            dividerOffset = -16;
        } else if(verLoginTyepArray.size() == 1) {
            dividerOffset = -11;
        } else if(verLoginTyepArray.size() == 0) {
            dividerOffset = 78 ;
        } else {
            dividerOffset = 88;
        }

        // Each horizontal entry gets half the box width when there are fewer than 3 entries, and a
        // third when there are 3 or more. For example, size 2 with 2 entries gives 354 px each,
        // filling the 708 px box.
        int type_layout_width = (int) (354 * size / 2f);
        if(horLoginTypeArray.size() >= 3) {
            type_layout_width = (int) (354 * size / 3f);
        }

        // Subtracting 12 px matches the 6 px left and right margins set on the divider, so the
        // divider plus its margins span the full box width.
        int linearLayout_width = (int)(354 * size) - 12;
        //_________________________
        LinearLayout.LayoutParams linearLayout_params_divider = new LinearLayout.LayoutParams(linearLayout_width, (int)(size * 10));

        //_________________________
        LinearLayout linearLayout_divider = new LinearLayout(context);
        linearLayout_divider.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_divider.setLayoutParams(linearLayout_params_divider);
        // The margins are set after the params object is attached to the view, which still works
        // because the view holds that same object when it is laid out.
        linearLayout_params_divider.setMargins(6, (int) ((dividerOffset + 33) * size), 6, 0);

        String text_string = ResourcesUtil.getMessage("cyisdk_other_login_title");
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        textViewParams.gravity = Gravity.CENTER;

        TextView textView = new TextView(context);
        textView.setText(text_string);
        textView.setTextSize((int) (2.5 * fontSize));
        textView.setPadding(8,0,8,0);
        textView.setTextColor(Color.parseColor("#B3B3B3"));
        // The font is applied before measureText, so the measured width uses the final typeface.
        FontUtil.configFont(context,textView);
        float textLength = textView.getPaint().measureText(textView.getText().toString());
        // Each side line gets half of what is left after the title width. For example, size 2 and
        // a 120 px title give (708 - 12 - 120) / 2 = 288 px per line.
        float line_width = ((int)(354 *  size)) - 12 - textLength;
        line_width = line_width / 2f;
        //=====================================================
        //间隙使用TextView 的padding 值来设置
        View view_left = new View(context);
        // Each line is 1 px tall and centred vertically by the divider's CENTER_VERTICAL gravity.
        LinearLayout.LayoutParams view_left_params = new LinearLayout.LayoutParams((int) line_width, 1);
        view_left.setLayoutParams(view_left_params);
        view_left.setBackgroundColor(Color.parseColor("#969696"));
        //=====================================================
        View view_right = new View(context);
        LinearLayout.LayoutParams view_right_params = new LinearLayout.LayoutParams((int)line_width, 1);
        view_right.setLayoutParams(view_right_params);
        view_right.setBackgroundColor(Color.parseColor("#969696"));
        //加入layout

        linearLayout_divider.addView(view_left);
        linearLayout_divider.addView(textView);
        linearLayout_divider.addView(view_right);

        linearLayout.addView(linearLayout_divider);

        //根布局上下拉依然为横向 ( 横向按顺序组装 - 排列)
        LinearLayout linearLayout_horTypes = new LinearLayout(context);
        // The row is horizontal and centred. With fewer entries than the per-entry width allows
        // for, the group sits in the middle of the 354 * size row.
        linearLayout_horTypes.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_horTypes.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams linearLayout_params_horTypes = new LinearLayout.LayoutParams((int) (354 * size), (int) (35 * size));
        linearLayout_horTypes.setLayoutParams(linearLayout_params_horTypes);

        //===========================
        for(String item : horLoginTypeArray) {
            // Each entry is its own horizontal LinearLayout, holding an icon followed by a label
            // with a 3 px left margin. The listener goes on this container, so a tap on either the
            // icon or the text triggers it.
            LinearLayout layout = new LinearLayout(context);
            LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(type_layout_width, (int)(35 * size));
            layout.setLayoutParams(view_params);
            layout.setGravity(Gravity.CENTER);

            ImageView bg_imageView = new ImageView(context);
            TextView textView_login_text = new TextView(context);

            LinearLayout.LayoutParams textViewParams_t = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textViewParams_t.setMargins(3,0,0,0);

            textView_login_text.setTextColor(Color.parseColor("#CECECE"));
            textView_login_text.setGravity(Gravity.CENTER_VERTICAL);
            textView_login_text.setTextSize((int) (3.0f * fontSize));
            textView_login_text.setLayoutParams(textViewParams_t);

            FontUtil.configFont(context,textView_login_text);

            // Stays null for any unrecognised key. The check at the end of the loop then skips
            // that entry entirely, unlike the vertical column.
            LinearLayout.LayoutParams imageViewParams = null;
            if(item.equals("facebook")) {
                imageViewParams = new LinearLayout.LayoutParams((int) (19 * size), (int) (19 * size));
                bg_imageView.setBackgroundResource(ResourcesUtil.getMipmap("icon_facebook_2"));
                textView_login_text.setText(ResourcesUtil.getMessage("cyisdk_login_facebook_login"));

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BaseDialog.isNotFastClick()) return;
                        loginPresenter.fbLoginEvent(context);
                    }
                });
            } else if(item.equals("google")) {
                imageViewParams = new LinearLayout.LayoutParams((int) (19 * size), (int) (19 * size));
                bg_imageView.setBackgroundResource(ResourcesUtil.getMipmap("icon_google_2"));
                textView_login_text.setText(ResourcesUtil.getMessage("cyisdk_login_google_login"));

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BaseDialog.isNotFastClick()) return;
                        loginPresenter.googleLoginEvent(context);
                    }
                });
            } else if(item.equals("guest")) {
                imageViewParams = new LinearLayout.LayoutParams((int) (19 * size), (int) (19 * size));
                bg_imageView.setBackgroundResource(ResourcesUtil.getMipmap("icon_guest_2"));
                textView_login_text.setText(ResourcesUtil.getMessage("cyisdk_login_guest_login"));

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BaseDialog.isNotFastClick()) return;
                        GuestNoticeDialog guestNoticeDialog = new GuestNoticeDialog(context,dialogType,loginPresenter.callback);
                        dismiss();
                    }
                });
            } else if(item.equals("jianguo")) {
                // The email icon is 19 by 13 scaled by size. Twitter uses 19 by 16, and every
                // other icon is a 19 square.
                imageViewParams = new LinearLayout.LayoutParams((int) (19 * size), (int) (13 * size));
                bg_imageView.setBackgroundResource(ResourcesUtil.getMipmap("icon_email_new_2"));
                textView_login_text.setText(ResourcesUtil.getMessage("cyisdk_login_email_login"));

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BaseDialog.isNotFastClick()) return;
                        EmailSwitchHistoryDialog emailSwitchHistoryDialog = new EmailSwitchHistoryDialog(context,dialogType,loginPresenter.callback);
                        dismiss();
                    }
                });
            } else if(item.equals("twitter")) {
                imageViewParams = new LinearLayout.LayoutParams((int) (19 * size), (int) (16 * size));
                bg_imageView.setBackgroundResource(ResourcesUtil.getMipmap("icon_twitter_2"));
                textView_login_text.setText(ResourcesUtil.getMessage("cyisdk_login_twitter_login"));

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BaseDialog.isNotFastClick()) return;
                        loginPresenter.twitterLoginEvent(context);
                    }
                });
            } else if(item.equals("apple")) {
                imageViewParams = new LinearLayout.LayoutParams((int) (19 * size), (int) (19 * size));
                bg_imageView.setBackgroundResource(ResourcesUtil.getMipmap("icon_apple_2"));
                textView_login_text.setText(ResourcesUtil.getMessage("cyisdk_login_apple_login"));

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BaseDialog.isNotFastClick()) return;
                        loginPresenter.appleLoginEvent(context);
                    }
                });
            } else if(item.equals("yjcode")) {
                imageViewParams = new LinearLayout.LayoutParams((int) (19 * size), (int) (19 * size));
                bg_imageView.setBackgroundResource(ResourcesUtil.getMipmap("icon_yjcode_2"));
                textView_login_text.setText("Code");

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BaseDialog.isNotFastClick()) return;
                        loginPresenter.yjCodeLoginEvent(context);
                    }
                });
            }

            // Only recognised keys add their icon, label and container to the row.
            if(imageViewParams != null) {
                bg_imageView.setLayoutParams(imageViewParams);

                layout.addView(bg_imageView);
                layout.addView(textView_login_text);

                linearLayout_horTypes.addView(layout);
            }
        }

        //==================
        linearLayout.addView(linearLayout_horTypes);
    }

    /**
     * 绑定/登录反馈提示
     */
    private void initNotice(Context context) {
        //textView
        linearLayout_Notice = new LinearLayout(context);
        // The banner spans the full box width and wraps its height. The bottom rule only takes
        // effect because its parent is the RelativeLayout notice layer.
        RelativeLayout.LayoutParams linearLayout_Notice_Params = new RelativeLayout.LayoutParams((int) (354 * size), ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout_Notice_Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        //两部分：1.提示视图 2.显示包含文本
        textView_BindOrLogin_Notice = new TextView(context);
        textView_BindOrLogin_Notice.setGravity(Gravity.CENTER);
        textView_BindOrLogin_Notice.setTextColor(Color.parseColor("#FFFFFF"));
        textView_BindOrLogin_Notice.setTextSize((int) (5 * fontSize));
        // The 44 * size minimum height keeps the banner the same size for short or empty notice
        // text.
        textView_BindOrLogin_Notice.setMinHeight((int)(size * 44));
        FontUtil.configFont(context,textView_BindOrLogin_Notice);

        /*
          8 个数字分成四组 分别表示左上 右上 右下 左下四个圆角半径的x 和y
         */
        gradientDrawable_linearLayout_Notice = new GradientDrawable();
        // 设置四个角的半径
        gradientDrawable_linearLayout_Notice.setCornerRadii(new float[]{0, 0, 0, 0, 20, 20, 20, 20});
        // 设置颜色
        gradientDrawable_linearLayout_Notice.setColor(Color.RED);
        linearLayout_Notice.setBackground(gradientDrawable_linearLayout_Notice);

        linearLayout_Notice.setLayoutParams(linearLayout_Notice_Params);
        linearLayout_Notice.addView(textView_BindOrLogin_Notice);
        linearLayout_Notice.setGravity(Gravity.CENTER);
        // The banner starts GONE and only appears through the animations started in
        // dealLoginNotice.
        linearLayout_Notice.setVisibility(View.GONE);
    }

    /**
     * 处理登录/绑定反馈
     */
    public void dealLoginNotice(Context context,boolean isSuccess,String notice) {
        // Both branches differ only in banner colour: #3AAA4B for success and #DE262B for failure.
        // The notice text is set the same way in each.
        if(isSuccess) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The drawable is the banner's actual background object, so changing its
                    // colour here recolours the visible banner without setting a new background.
                    gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#3AAA4B"));
                    textView_BindOrLogin_Notice.setText(notice);
                    //执行显示动画
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN, 5000);
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#DE262B"));
                    textView_BindOrLogin_Notice.setText(notice);
                    //执行显示动画
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN, 5000);
                }
            });
        }
    }

    /**
     * This dialog adds nothing to the lower info area, so the override is left empty.
     */
    @Override
    void initLinearLayout_DownInfo(Context context) {
    }

    public void dealFBLogin() {
        // Posting to the main-looper handler makes dismiss run on the UI thread even when this is
        // called from a background login callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    public void dealGoogleLogin() {
        // Same as dealFBLogin: dismiss is posted so it runs on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }
}
