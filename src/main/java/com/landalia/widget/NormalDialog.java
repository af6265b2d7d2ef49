/*
 * Wrapper that builds a new AlertDialog in the hikamDialog style on each show call and keeps the
 * latest one, so isShowing and dismiss act on the most recent dialog. The prompt form uses the
 * title, content and cancelText from the five-argument constructor, with a single negative button
 * that calls the optional cancel listener. The loading form shows only a ProgressBar. Both forms
 * are non-cancelable, so back presses and outside taps do not close them.
 */
package com.landalia.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.hikam.pro.R;

/**
 * 通用弹窗：提示框和加载框
 */
public class NormalDialog {
    private final Context context;
    private String title, content, cancelText;
    /**
     * Showing again replaces this reference without dismissing the earlier dialog.
     */
    private AlertDialog dialog;
    private OnButtonCancelListener onButtonCancelListener;

    public interface OnButtonCancelListener {
        void onClick();
    }

    /**
     * Leaves every text null, which suits showLoadingDialog2 because it reads none of them.
     */
    public NormalDialog(Context context) {
        this.context = context;
    }

    public NormalDialog(Context context, String title, String content, String sureText, String cancelText) {
        this(context);
        this.title = title;
        this.content = content;
        // A null cancelText falls back to the ok string resource as the button label.
        this.cancelText = cancelText != null ? cancelText : context.getString(R.string.ok);
    }

    public void setOnButtonCancelListener(OnButtonCancelListener listener) {
        this.onButtonCancelListener = listener;
    }

    public void showPromptDialog() {
        dialog = new AlertDialog.Builder(context, R.style.hikamDialog)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setNegativeButton(cancelText, (d, which) -> {
                    // The listener may be unset; the dialog still closes, because AlertDialog
                    // buttons dismiss it by default.
                    if (onButtonCancelListener != null) {
                        onButtonCancelListener.onClick();
                    }
                })
                .show();
    }

    public void showLoadingDialog2() {
        dialog = new AlertDialog.Builder(context, R.style.hikamDialog)
                .setView(new ProgressBar(context))
                .setCancelable(false)
                .show();
    }

    public boolean isShowing() {
        // False before any show call, while dialog is still null.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
