/*
 * Recolours each 《…》 run in a TextView's current text with the theme's colorAccent. When the
 * attribute is absent, a fixed fallback colour is used.
 */
package com.taldatec.speaker.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 登录页底部说明文字：书名号《》括起的协议名用主题强调色显示
 */
public class TextViewSpanUtils {

    private Context context;

    public TextViewSpanUtils(Context context) {
        this.context = context;
    }

    public void initTextViewSpanStyle(TextView textView) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.colorAccent});
        int color = a.getColor(0, 0xff3f51b5);
        a.recycle();
        String text = textView.getText().toString();
        SpannableString span = new SpannableString(text);
        int start = text.indexOf('《');
        while (start >= 0) {
            // Searching for 》 from start pairs each opening mark with the next closing one; an
            // unmatched 《 ends the loop.
            int end = text.indexOf('》', start);
            if (end < 0) break;
            // end + 1 colours the closing mark too; for 同意《用户协议》 the span covers indexes 2 through
            // 7.
            span.setSpan(new ForegroundColorSpan(color), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf('《', end);
        }
        textView.setText(span);
    }
}
