// Stand-in for the speaker SDK's ToastUtil (not served by any registry): shows a short toast.
package com.baidu.duer.libcore.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void toastSuccess(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
