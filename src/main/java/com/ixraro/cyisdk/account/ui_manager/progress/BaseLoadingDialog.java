/*
 * Base for modal loading dialogs built from an inflated layout. A subclass sets context, then
 * calls build, which inflates the layout and hands the view to initView. show then wraps that
 * view, once per instance, in a non-cancelable AlertDialog. doDismiss closes that AlertDialog and
 * drops the reference.
 */
package com.ixraro.cyisdk.account.ui_manager.progress;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.ixraro.cyisdk.account.R;
import com.ixraro.cyisdk.core.utils.NotchUtil;

public abstract class BaseLoadingDialog {


    public Context context;
    public AlertDialog dialog;
    private BaseLoadingDialog baseLoadingDialog;
    private View contentView;
    private boolean isAlreadyShown;


    /**
     * Returns the argument passed in, not this. context must already be set, because the inflation
     * uses it.
     */
    public BaseLoadingDialog build(BaseLoadingDialog baseLoadingDialog, int layoutId) {
        this.baseLoadingDialog = baseLoadingDialog;
        contentView = View.inflate(this.context, layoutId, null);
        // initView
        initView(contentView);
        return baseLoadingDialog;
    }


    protected abstract void initView(View contentView);



    protected void show() {
        // isAlreadyShown is never reset, so after doDismiss the same instance will not show again.
        if (isAlreadyShown) {
            return;
        }
        isAlreadyShown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.BaseLoadingHelper);
        builder.setCancelable(false);
        this.dialog = builder.create();
        this.dialog.setView(contentView);
        this.dialog.show();
        NotchUtil.hideDialogNavibar(this.dialog);
    }


    public void doDismiss() {
        // Does nothing if the dialog was never shown or was already dismissed.
        if (this.dialog == null || this.context == null) {
            return;
        }
        this.dialog.dismiss();
        this.dialog = null;
    }



    /**
     * Treats null, "", "  ", "null" and "(null)" as empty.
     */
    protected boolean isNull(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0 ||
                charSequence.toString().trim().isEmpty() ||
                charSequence.toString().equals("null") ||
                charSequence.toString().equals("(null)");
    }


    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
    }


}
