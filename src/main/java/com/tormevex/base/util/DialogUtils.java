/*
 * Builds and shows a standard AlertDialog with a title, a message and two buttons, passing
 * confirmation on to a View listener.
 */
package com.tormevex.base.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogUtils {
    /** A two-button confirm dialog: onOk runs on the first button, the second just closes it. */
    public static void showConfirmNormalDia(String title, String message, String okText, String cancelText,
                                            Context context, final View.OnClickListener onOk) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener receives the positive Button as its View, since which is
                        // BUTTON_POSITIVE here and getButton accepts it. The dialog dismisses
                        // itself after either button.
                        onOk.onClick(((AlertDialog) dialog).getButton(which));
                    }
                })
                .setNegativeButton(cancelText, null)
                .show();
    }
}
