/*
 * Keeps one shared loading dialog, held in a static field and replaced under a class lock in show.
 * A call with the same context reuses the current instance and only updates its message. A call
 * with a new context dismisses the old instance and builds a new one. The dismiss methods close
 * the current instance and clear the static reference, so the next show starts fresh.
 */
package com.ixraro.cyisdk.account.ui_manager.progress;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.R;

public class LoadingDialog extends BaseLoadingDialog {




    // 标签
    private static String TAG;
    // dialog
    private static LoadingDialog showingWaitDialog;

    // 视图
    private RelativeLayout box_body;
    private ProgressView progress;
    private TextView message_info;

    private View contentView;
    private String message;


    /**
     * The constructor is private, so instances come only from show. TAG is static and is
     * overwritten on each construction.
     */
    private LoadingDialog() {
        TAG = getClass().getSimpleName();
    }

    public static LoadingDialog show(Context context, String message) {
        synchronized (LoadingDialog.class) {
            LoadingDialog loadingDialog = showingWaitDialog;
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog();
                showingWaitDialog = loadingDialog;
            } else if (loadingDialog.context != context) {
                LoadingDialog.dismiss();
                loadingDialog = new LoadingDialog();
                showingWaitDialog = loadingDialog;
            }
            loadingDialog.context = context;
            loadingDialog.message = message;
            // A null contentView means build has not run for this instance yet.
            if (loadingDialog.contentView == null) {
                loadingDialog.build(loadingDialog, R.layout.cy_dialog_loading);
            } else {
                // Already shown: its view takes the new message.
                loadingDialog.refreshView();
            }
            // On a reused instance, the base show returns early because isAlreadyShown is set. A
            // repeat call therefore only refreshes the message.
            loadingDialog.show();
            return loadingDialog;
        }
    }

    /**
     * time is in milliseconds. new Handler() binds to the calling thread's Looper, so the caller
     * must be on a Looper thread. The delayed run closes whatever dialog is current at that
     * moment: dismiss(500) followed by show within 500 ms also closes the new one.
     */
    public static void dismiss(int time) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismiss();
            }
        }, time);
    }

    public static void dismiss() {
        if (showingWaitDialog != null) {
            showingWaitDialog.doDismiss();
        }
        // Cleared even when nothing was showing, so the next show always creates an instance.
        showingWaitDialog = null;

    }

    @Override
    protected void initView(View contentView) {
        this.contentView = contentView;
        this.box_body = contentView.findViewById(R.id.box_body);
        this.progress = contentView.findViewById(R.id.loading_progress);
        this.message_info = contentView.findViewById(R.id.message_info);
        this.refreshView();
    }

    /**
     * The message row is hidden whenever isNull is true for the message. For example, a null or
     * "null" message shows only the spinner.
     */
    private void refreshView() {
        if (this.contentView != null) {
            this.box_body.setBackgroundResource(R.drawable.rect_transparent);
            this.progress.setup(R.color.blue);
            if (isNull(message)) {
                this.message_info.setVisibility(View.GONE);
            } else {
                this.message_info.setVisibility(View.VISIBLE);
                this.message_info.setText(message);
            }
        }
    }

    /**
     * Before build has run, contentView is null. The message is then only stored, and initView
     * applies it later.
     */
    public void setMessage(String message) {
        this.message = message;
        this.refreshView();
    }


    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
    }


}
