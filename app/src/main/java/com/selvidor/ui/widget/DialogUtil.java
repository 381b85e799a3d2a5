/*
 * Shared helpers for dialogs and toasts. The loading dialog lives in one static field, so showing
 * a new one first closes the old, and any caller's closeLoading closes whichever is current.
 * Confirmation helpers chain down to one builder method, filling in default button labels and a
 * negative button that only dismisses.
 */
package com.selvidor.ui.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selvidor.R;

/**
 * 通用对话框: the one loading dialog of the app, toasts and confirmations.
 */
public class DialogUtil {

    /**
     * At most one loading dialog is tracked; null when none is showing or its show failed.
     */
    private static Dialog loadingDialog;

    /**
     * 显示加载框, which the back key closes.
     */
    public static void showLoading(Context context) {
        showLoading(context, true);
    }

    /**
     * 显示加载框, which only closeLoading closes.
     */
    public static void showLoadingNoBack(Context context) {
        showLoading(context, false);
    }

    private static void showLoading(Context context, boolean cancelable) {
        // Replaces rather than stacks: a second showLoading before closeLoading leaves only the
        // newer dialog.
        closeLoading();
        loadingDialog = new Dialog(context, R.style.CustomDialog);
        loadingDialog.setContentView(new ProgressBar(context));
        loadingDialog.setCancelable(cancelable);
        // Taps outside never close it, whatever cancelable is.
        loadingDialog.setCanceledOnTouchOutside(false);
        try {
            loadingDialog.show();
        } catch (Exception e) {
            // The activity is finishing: there is nothing to show the dialog on.
            loadingDialog = null;
        }
    }

    public static void closeLoading() {
        if (loadingDialog != null) {
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when dismiss throws, so a broken dialog isn't tried again.
            loadingDialog = null;
        }
    }

    public static void showToastShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        // The button labels come from the info_yes and info_no string resources.
        showConfirmDialog(context, title, message, context.getString(R.string.info_yes), context.getString(R.string.info_no), listener);
    }

    /**
     * The negative button only closes the dialog.
     */
    public static void showConfirmDialog(Context context, String title, String message, String yes, String no, DialogInterface.OnClickListener listener) {
        showConfirmDialog(context, title, message, yes, no, listener, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public static void showConfirmDialog(Context context, String title, String message, String yes, String no, DialogInterface.OnClickListener yesListener,
            DialogInterface.OnClickListener noListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setPositiveButton(yes, yesListener).setNegativeButton(no, noListener);
        // A null or empty title leaves the dialog without a title.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /**
     * A message with one button, which the back key doesn't close.
     */
    public static void showAlert(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.info_yes, listener).setCancelable(false);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }
}
