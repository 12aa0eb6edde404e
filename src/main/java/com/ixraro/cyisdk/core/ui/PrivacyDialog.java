/*
 * Builds a fixed-width privacy consent dialog in code, then lets the caller fill it through
 * chained setters after it is shown. getContentView creates the title, a scrolling body, a row of
 * links and the two buttons, and every setter writes into those views, so none of them may be
 * called before that layout exists. showLinks pairs the name and URL lists by index, and either
 * list setter runs it again, so the two lists can be set in any order. Agreeing saves
 * privacyVersion through SPUtils, dismisses the dialog and then calls the OK listener; refusing
 * only calls the cancel listener and leaves the dialog up.
 */
package com.ixraro.cyisdk.core.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 隐私协议对话框：标题、正文、协议链接（点击用 WebDialog 打开）、同意与拒绝按钮。
 * 同意时保存协议版本并关闭；拒绝时对话框保留，由拒绝监听处理。
 */
public class PrivacyDialog extends BaseDialog {

    private TextView tvTitle;
    private TextView tvBody;
    private LinearLayout linksLayout;
    private Button btnOk;
    private Button btnCancel;

    /**
     * Saved by the OK button exactly as given; nothing in this class checks or compares it.
     */
    private String privacyVersion = "";
    /**
     * Paired with privacyName by index; each setter replaces the whole list, and null becomes an
     * empty list.
     */
    private List<String> privacyUrl = new ArrayList<>();
    private List<String> privacyName = new ArrayList<>();
    private View.OnClickListener okClickListener;
    private View.OnClickListener cancelClickListener;

    public PrivacyDialog(Context context) {
        super(context);
        // Together with the onKeyDown override, this leaves the two buttons as the only ways out.
        setCancelable(false);
    }

    /**
     * Shows first, then returns the dialog so the caller can fill it.
     */
    public static PrivacyDialog showDialog(Context context) {
        PrivacyDialog privacyDialog = new PrivacyDialog(context);
        privacyDialog.show();
        return privacyDialog;
    }

    public PrivacyDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public PrivacyDialog setPriacyUrl(List<String> urls) {
        privacyUrl = urls == null ? new ArrayList<String>() : urls;
        showLinks();
        return this;
    }

    public PrivacyDialog setPrivacyName(List<String> names) {
        privacyName = names == null ? new ArrayList<String>() : names;
        showLinks();
        return this;
    }

    public PrivacyDialog setBtnOk(String text) {
        btnOk.setText(text);
        return this;
    }

    public PrivacyDialog setBtnCancel(String text) {
        btnCancel.setText(text);
        return this;
    }

    public PrivacyDialog setPrivacyVersion(String version) {
        privacyVersion = version;
        return this;
    }

    public PrivacyDialog setOnOkClickListener(View.OnClickListener listener) {
        okClickListener = listener;
        return this;
    }

    public PrivacyDialog setOnCancelClickListener(View.OnClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    /**
     * @param urlEncoded the content is URL-encoded and is decoded first
     */
    public PrivacyDialog setBody(String content, boolean urlEncoded) {
        // Null content shows as empty text. If decoding fails, the text is shown still encoded,
        // because text keeps the original until decode returns.
        String text = content == null ? "" : content;
        if (urlEncoded) {
            try {
                // URLDecoder also turns each '+' into a space, so urlEncoded should only be set
                // for content that really is URL-encoded.
                text = URLDecoder.decode(text, "UTF-8");
            } catch (Exception e) {
                LogUtil.e("PrivacyDialog decode body failed: " + e);
            }
        }
        tvBody.setText(text);
        return this;
    }

    /**
     * One link per name, opening the URL at the same index.
     */
    private void showLinks() {
        // Clearing first keeps links from piling up when both list setters run and each one
        // rebuilds the row.
        linksLayout.removeAllViews();
        // Stops at the shorter list: three names and two URLs give two links, and the third name
        // is not shown.
        for (int i = 0; i < privacyName.size() && i < privacyUrl.size(); i++) {
            final String name = privacyName.get(i);
            final String url = privacyUrl.get(i);
            TextView link = new TextView(mContext);
            link.setText(name);
            link.setTextSize(14);
            link.setTextColor(Color.parseColor("#1a6fd4"));
            link.setPadding(dpToPx(8), dpToPx(4), dpToPx(8), dpToPx(4));
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click opens a new WebDialog titled with the link name, on top of this
                    // dialog.
                    WebDialog.showDialog(mContext).setTitle(name).setUrl(url);
                }
            });
            linksLayout.addView(link);
        }
    }

    @Override
    protected View getContentView() {
        LinearLayout root = newPanel();
        tvTitle = newTitle();
        root.addView(tvTitle);

        ScrollView scrollView = new ScrollView(mContext);
        // The body area is fixed at 180dp high and scrolls when the text is longer.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(180));
        scrollParams.topMargin = dpToPx(10);
        scrollView.setLayoutParams(scrollParams);
        tvBody = new TextView(mContext);
        tvBody.setTextSize(14);
        tvBody.setTextColor(Color.parseColor("#353535"));
        scrollView.addView(tvBody);
        root.addView(scrollView);

        linksLayout = new LinearLayout(mContext);
        linksLayout.setOrientation(LinearLayout.HORIZONTAL);
        linksLayout.setGravity(Gravity.CENTER);
        root.addView(linksLayout);

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, dpToPx(10), 0, 0);
        // Cancel is added before OK, so it sits on the left in the horizontal row.
        btnCancel = addButton(buttons, Color.parseColor("#e0e0e0"), Color.parseColor("#353535"));
        btnOk = addButton(buttons, Color.parseColor("#902cc4"), Color.WHITE);
        root.addView(buttons);
        return root;
    }

    @Override
    protected int getDialogWidth() {
        return dpToPx(320);
    }

    @Override
    protected int getDialogHeigh() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void init() {
        // btnOk must already exist here, so this relies on getContentView having run before init.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreed version is kept, so the same version is not asked again.
                SPUtils.setPrivacyVersion(mContext, privacyVersion);
                // Dismiss comes before the listener, so the listener runs with the dialog already
                // closed.
                dismiss();
                if (okClickListener != null) {
                    okClickListener.onClick(v);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here; closing it or leaving it open is up to the
                // listener.
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * The back key does not close the dialog: the user has to agree or refuse.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key; every other key goes to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
