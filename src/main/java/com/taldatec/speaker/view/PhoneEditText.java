/*
 * An EditText that reformats its own text after every edit. It keeps at most the first 11 digits,
 * drops every other character and puts spaces after the third and seventh digits. The cursor is
 * placed after the same number of digits it followed before. The formatting flag stops the watcher
 * from reacting to its own edits, and deletedSpaceAt carries a backspace over a space from
 * beforeTextChanged to afterTextChanged.
 */
package com.taldatec.speaker.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 手机号输入框：按 3-4-4 加空格显示（如 138 1234 5678），最多11位数字；getPhoneText()返回去掉空格的号码
 */
public class PhoneEditText extends EditText {

    private static final int MAX_DIGITS = 11;

    private boolean formatting = false;
    private int deletedSpaceAt = -1;

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            // Each change resets the marker to -1 unless it is a single-character deletion of a
            // space.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 退格删掉的是空格时，记下位置，随后连同前一位数字一起删除
                deletedSpaceAt = (!formatting && count == 1 && after == 0 && s.charAt(start) == ' ') ? start : -1;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                formatting = true;
                // Without this, the reformat would put the deleted space straight back.
                // Backspacing the space at index 3 of 138 1234 also removes the 8, leaving 131234,
                // which is shown as 131 234.
                if (deletedSpaceAt > 0) {
                    s.delete(deletedSpaceAt - 1, deletedSpaceAt);
                }
                deletedSpaceAt = -1;
                int cursor = getSelectionEnd();
                int digitsBeforeCursor = 0;
                StringBuilder digits = new StringBuilder();
                // Stops at 11 digits, so extra typed or pasted digits are dropped and do not count
                // toward the cursor position.
                for (int i = 0; i < s.length() && digits.length() < MAX_DIGITS; i++) {
                    char c = s.charAt(i);
                    if (Character.isDigit(c)) {
                        digits.append(c);
                        if (i < cursor) {
                            digitsBeforeCursor++;
                        }
                    }
                }
                StringBuilder text = new StringBuilder(digits);
                // The later space goes in first so index 7 still counts digits only: 13812345678
                // becomes 1381234 5678, then 138 1234 5678.
                if (text.length() > 7) {
                    text.insert(7, ' ');
                }
                if (text.length() > 3) {
                    text.insert(3, ' ');
                }
                // Skipped when the text is already formatted, so no needless edit is made.
                if (!text.toString().equals(s.toString())) {
                    s.replace(0, s.length(), text);
                }
                int n = digitsBeforeCursor;
                // Maps the digit count back past the spaces: 5 digits before the cursor gives
                // position 6, as in 138 12|34.
                setSelection(n + (n > 3 ? 1 : 0) + (n > 7 ? 1 : 0));
                formatting = false;
            }
        });
    }

    /**
     * Returns the bare digits, for example 13812345678 for 138 1234 5678.
     */
    public String getPhoneText() {
        return getText().toString().replace(" ", "");
    }
}
