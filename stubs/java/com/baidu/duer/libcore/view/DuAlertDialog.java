// Stand-in for the speaker SDK's DuAlertDialog (not served by any registry): hands out a builder of a plain system AlertDialog.
package com.baidu.duer.libcore.view;

import android.app.AlertDialog;
import android.content.Context;

public class DuAlertDialog {
    public Builder createBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
