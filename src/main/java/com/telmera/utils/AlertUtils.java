/*
 * Static helpers that build and show a modal AlertDialog. The overloads take either string
 * resource ids or strings; the id versions resolve their text and delegate, and every path ends in
 * the seven-argument String version. That version always adds a positive button and adds a
 * negative button only when displayCancelButton is true. Each overload that reaches
 * AlertDialog.Builder runs inside a try block, and any exception raised there is caught and its
 * stack trace printed rather than passed to the caller.
 */
package com.telmera.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AlertUtils {

    /**
     * The four shortest overloads pass displayCancelButton as false, so the dialog they show has
     * only the positive button.
     */
    public static void showAlert(Activity activity, int title, int message) {
        showAlert(activity, title, message, false, null);
    }

    public static void showAlert(Activity activity, int title, int message, IAlertCallback callback) {
        showAlert(activity, title, message, false, callback);
    }

    public static void showAlert(Activity activity, String title, String message) {
        showAlert(activity, title, message, false, null);
    }

    public static void showAlert(Activity activity, String title, String message, IAlertCallback callback) {
        showAlert(activity, title, message, false, callback);
    }

    public static void showAlert(Activity activity, int title, int message, boolean displayCancelButton, IAlertCallback callback) {
        try {
            // Null labels here make the final overload fall back to the default OK and Cancel
            // strings.
            showAlert(activity,
                    activity.getString(title),
                    activity.getString(message),
                    null,
                    null,
                    displayCancelButton,
                    callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A button id of 0 or less means no custom label; for example, positiveButton 0 becomes null
     * and the button shows the default OK text.
     */
    public static void showAlert(Activity activity, int title, int message, int positiveButton, int negativeButton, boolean displayCancelButton, IAlertCallback callback) {
        try {
            showAlert(activity,
                    activity.getString(title),
                    activity.getString(message),
                    positiveButton > 0 ? activity.getString(positiveButton) : null,
                    negativeButton > 0 ? activity.getString(negativeButton) : null,
                    displayCancelButton,
                    callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showAlert(Activity activity, String title, String message, boolean displayCancelButton, IAlertCallback callback) {
        showAlert(activity, title, message, null, null, displayCancelButton, callback);
    }

    public static void showAlert(Activity activity, String title, String message, String positiveButton, String negativeButton, boolean displayCancelButton, IAlertCallback callback) {
        try {
            activity.getApplicationContext();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            // OK calls response(true, false). Cancel calls response(false, true).
            builder.setPositiveButton((positiveButton == null) ? activity.getString(R.string.button_ok) : positiveButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The callback may be null, in which case the button only closes the dialog.
                    if (callback != null) {
                        callback.response(true, false);
                    }
                }
            });

            if (displayCancelButton) {
                builder.setNegativeButton((negativeButton == null) ? activity.getString(R.string.button_cancel) : negativeButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback runs before the dialog is cancelled.
                        if (callback != null) {
                            callback.response(false, true);
                        }
                        dialog.cancel();
                    }
                });
            }

            AlertDialog alertDialog = builder.create();
            // Touching outside does not dismiss the dialog; the back key can still cancel it, and
            // no callback runs in that case because no cancel listener is set.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each button press calls response once, with exactly one of the two flags true.
     */
    public interface IAlertCallback {
        void response(boolean positive, boolean negative);
    }
}
