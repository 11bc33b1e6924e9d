/*
 * Static helpers for the app's version name, showing and hiding the soft keyboard, and checking
 * mobile numbers.
 */
package com.quanenix.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.regex.Pattern;

public class AppUtil {
    /** Mainland China mobile numbers: 11 digits, 13x to 19x. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** The app's versionName from its manifest. */
    public static String getVersionName(Context context) {
        try {
            // On NameNotFoundException the method returns an empty string rather than null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the window the view belongs to, with no flags.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Focuses view and opens the soft keyboard for it. */
    public static void showSoftInput(View view) {
        // The view is focused first because the keyboard opens for the focused view. SHOW_IMPLICIT
        // marks the request as not made explicitly by the user.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isMobile(String number) {
        // matches() needs the whole string to fit. 13812345678 passes, 12812345678 fails on the
        // second digit, ten digits fail, and null is false.
        return number != null && MOBILE.matcher(number).matches();
    }
}
