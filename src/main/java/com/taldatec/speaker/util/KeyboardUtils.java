/*
 * Shows or hides the soft keyboard for an activity. The target is the focused view, or the
 * window's decor view when nothing has focus.
 */
package com.taldatec.speaker.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示与隐藏
 */
public class KeyboardUtils {

    /**
     * 对当前获得焦点的控件弹出软键盘
     */
    public static void showSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        imm.showSoftInput(focusView(activity), InputMethodManager.SHOW_FORCED);
    }

    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs only a window token, which the decor view also supplies when no view has
        // focus.
        imm.hideSoftInputFromWindow(focusView(activity).getWindowToken(), 0);
    }

    private static View focusView(Activity activity) {
        View view = activity.getCurrentFocus();
        return view != null ? view : activity.getWindow().getDecorView();
    }
}
