package com.cn.prilaza.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cn.prilaza.R;

/**
 * Modal spinner with a message. The dialog is shown at once; closeDialog only dismisses it, so a
 * caller may show the same instance again.
 */
public class LoadingDialog {

    /**
     * cancelable: whether the back key closes the dialog.
     */
    public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        TextView tv_msg = (TextView) view.findViewById(R.id.dialog_loading_tv_msg);
        tv_msg.setText(msg);
        Dialog loadingDialog = new Dialog(context, R.style.Theme_dialog);
        loadingDialog.setContentView(view);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * The same with the flag as a number: 0 is not cancelable, any other value is.
     */
    public static Dialog createLoadingDialog(Context context, String msg, int cancelable) {
        return createLoadingDialog(context, msg, cancelable != 0);
    }

    /**
     * Accepts null, for callers that close before any dialog was created.
     */
    public static void closeDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
