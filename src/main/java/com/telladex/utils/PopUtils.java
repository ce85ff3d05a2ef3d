/*
 * Builds and shows AppCompat alert dialogs. The short form delegates to the full form with a
 * single OK button.
 */
package com.telladex.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Simple alert dialogs: a message with OK, or a question with two answers.
 */
public class PopUtils {

    public static void showDialog(Context context, String title, String message) {
        // OK gets no listener and only closes the dialog. A null negative text leaves the second
        // button out.
        showDialog(context, title, message, context.getString(android.R.string.ok), null, null, null);
    }

    public static void showDialog(Context context, String title, String message,
                                  String positiveText, DialogInterface.OnClickListener positiveListener,
                                  String negativeText, DialogInterface.OnClickListener negativeListener) {
        // The dialog is shown at once. Each button calls its listener, if any, and then dismisses
        // the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }
}
