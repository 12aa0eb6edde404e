/*
 * Builds a white, vertically stacked panel: a title row with a blank spacer, a centered title and
 * a close icon, then a thin horizontal progress bar, then a WebView that takes the remaining
 * height. The constructor only styles the container. showView creates and adds the children and
 * fills the fields, so it must run before getWebView or any setter; before that, getWebView
 * returns null and the setters throw NullPointerException.
 */
package com.ixraro.cyisdk.core.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixraro.cyisdk.core.utils.ResourcesUtil;

public class WebPrivacyView extends RoundedCornerLinearLayout {

    /**
     * All four fields stay null until showView runs, and afterwards they hold the views made by
     * the latest call.
     */
    private TextView tvTitle;
    private WebView webView;
    private ImageView ivClose;
    private ProgressBar progressBar;

    public WebPrivacyView(Context context) {
        super(context);
        setPadding(0,0,0,0);
        setRadius(10);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);
    }

    /**
     * The add order fixes the on-screen order from top to bottom. Calling this twice appends a
     * second set of views and points the fields at the new ones.
     */
    public void showView(Context context){
        addTitleView(context);
        addProgressbar(context);
        addBodyView(context);
    }

    private void addTitleView(Context context) {
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleRow.setPadding(dpToPx(15),dpToPx(10),dpToPx(15),dpToPx(5));

        // The empty 25 by 25 spacer matches the close icon's size, so the weighted title sits
        // centered across the row.
        TextView spacer = new TextView(context);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(25),dpToPx(25)));
        titleRow.addView(spacer);

        tvTitle = new TextView(context);
        tvTitle.setText("提示");
        tvTitle.setTextSize(18);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTypeface(null, Typeface.BOLD);
        tvTitle.setTextColor(Color.parseColor("#353535"));
        // Zero width with weight 1 gives the title all the width left between the spacer and the
        // icon.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        titleParams.weight = 1;
        tvTitle.setLayoutParams(titleParams);
        titleRow.addView(tvTitle);

        ivClose = new ImageView(context);
        ivClose.setImageResource(ResourcesUtil.getDrawable("isdk_icon_close"));
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(dpToPx(25),dpToPx(25));
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        ivClose.setLayoutParams(closeParams);
        titleRow.addView(ivClose);

        addView(titleRow);
    }

    /**
     * Protected, so a subclass can replace the bar. It starts at 0 and is 1 dp tall, a thin line
     * under the title row.
     */
    protected void addProgressbar(Context context) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(1));
        progressParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressParams);
        progressBar.setProgress(0);
        progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#902cc4")));
        addView(progressBar);
    }

    private void addBodyView(Context context) {
        webView = new WebView(context);
        webView.setBackgroundColor(Color.WHITE);
        // Added last, so its MATCH_PARENT height fills whatever the title row and progress bar
        // leave.
        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webParams.leftMargin = dpToPx(5);
        webParams.rightMargin = dpToPx(5);
        webParams.topMargin = dpToPx(5);
        webParams.bottomMargin = dpToPx(10);
        webView.setLayoutParams(webParams);
        addView(webView);
    }

    public WebView getWebView(){
        return webView;
    }

    public void setTvTitle(String title){
        tvTitle.setText(title);
    }
    public void setIvCloseClickListener(View.OnClickListener listener){
        ivClose.setOnClickListener(listener);
    }
    /**
     * ProgressBar clamps the value to its range, which is 0 to 100 by default.
     */
    public void setProgress(int progress){
        progressBar.setProgress(progress);
    }
    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; GONE also gives up the bar's 1 dp of height.
     */
    public void setProgressbarVisibility(int visibility){
        progressBar.setVisibility(visibility);
    }
}
