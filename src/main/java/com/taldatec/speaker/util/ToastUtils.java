/*
 * Keeps one static Toast, built on the application context, so that each new message cancels and
 * replaces the previous one.
 */
package com.taldatec.speaker.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 只保留一个 Toast：新的提示替换旧的，可随时取消
 */
public class ToastUtils {

    private static Toast toast;

    public static void showToast(Context context, String msg) {
        cancleToast();
        // The application context keeps the static field from holding on to an activity.
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void cancleToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
