/*
 * Static helpers the activities share: screen size recorded into public fields, the external
 * storage root and a mounted check, a network check, one app-wide loading dialog, password and
 * email checks, and screen starts. All screen starts end in one routine that applies the slide
 * animation and an optional finish. The loading dialog field is the shared state: each show
 * replaces the previous dialog and each hide clears it.
 */
package com.telladex.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Patterns;

import com.telladex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen size, storage, network, loading dialog, input checks and screen navigation shared by the
 * activities.
 */
public class StaticUtils {

    /**
     * Both dimensions stay 0 until setWindowDimensions runs.
     */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    /**
     * Read once, when the class is loaded.
     */
    public static final String FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    private static ProgressDialog loadingDialog;

    public static void setWindowDimensions(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        SCREEN_WIDTH = metrics.widthPixels;
        SCREEN_HEIGHT = metrics.heightPixels;
    }

    /**
     * Mounted external storage roots; used before API 19, where there is no getExternalFilesDirs.
     */
    public static List<String> getExternalMounts() {
        // The list holds at most one entry, the primary storage root, and is empty when that
        // storage is not mounted.
        List<String> mounts = new ArrayList<>();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mounts.add(FOLDER_PATH);
        }
        return mounts;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, so this returns false rather than throwing.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showLoadingDialog(Context context) {
        showLoadingDialog(context, "Loading...");
    }

    public static void showLoadingDialog(Context context, String message) {
        // Hiding first means a second show never leaves an earlier dialog open that the field can
        // no longer reach.
        hideLoadingDialog();
        // The dialog is indeterminate and not cancelable, so only hideLoadingDialog removes it.
        loadingDialog = ProgressDialog.show(context, null, message, true, false);
    }

    public static void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a second hide does nothing.
        loadingDialog = null;
    }

    /**
     * A legal password holds at least one digit and one capital letter.
     */
    public static boolean isLegalPassword(String password) {
        // "Secret123" passes. "secret123" fails because it has no capital letter. Length is not
        // checked, and a null password throws.
        return password.matches(".*[0-9].*") && password.matches(".*[A-Z].*");
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void startNewActivity(Activity activity, Class<?> target) {
        startNewActivity(activity, target, null, false);
    }

    public static void startNewActivity(Activity activity, Class<?> target, Bundle extras) {
        startNewActivity(activity, target, extras, false);
    }

    /**
     * A null extras bundle starts the screen with no extras.
     */
    public static void startNewActivity(Activity activity, Class<?> target, Bundle extras, boolean finish) {
        Intent intent = new Intent(activity, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        start(activity, intent, finish);
    }

    /**
     * @param clearTask starts the screen as the only one of a new task
     */
    public static void startNewActivity(Activity activity, Class<?> target, boolean finish, boolean clearTask) {
        Intent intent = new Intent(activity, target);
        if (clearTask) {
            // Together the two flags remove the existing screens, so Back from the new screen has
            // no earlier screen of the app to return to.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        start(activity, intent, finish);
    }

    /**
     * Forward moves slide in from the right, the reverse of BaseActivity.onBackPressed.
     */
    private static void start(Activity activity, Intent intent, boolean finish) {
        // The transition must be set right after startActivity to apply to this move.
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        if (finish) {
            activity.finish();
        }
    }
}
