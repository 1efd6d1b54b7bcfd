// Stand-in for the speaker SDK's ConsoleLogger (not served by any registry): writes to logcat under the caller's class name.
package com.baidu.duer.libcore.util;

import android.util.Log;

public class ConsoleLogger {
    public static void printInfo(Class<?> cls, String msg) {
        Log.i(cls.getSimpleName(), msg);
    }

    public static void printException(Class<?> cls, Exception e) {
        Log.e(cls.getSimpleName(), String.valueOf(e.getMessage()), e);
    }
}
