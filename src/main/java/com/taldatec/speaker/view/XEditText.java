/*
 * An EditText subclass with no behaviour beyond the layout constructor.
 */
package com.taldatec.speaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * WiFi名称输入框
 */
public class XEditText extends EditText {

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
