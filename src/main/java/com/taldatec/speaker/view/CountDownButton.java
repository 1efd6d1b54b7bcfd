/*
 * A Button that disables itself for 60 seconds, showing the seconds left, once it is clicked or
 * beginCountDown is called. The timer field is the running flag: it is non-null only until
 * removeCountDown cancels it, restores mDefaultText and re-enables the button. When the timer runs
 * out, onFinish calls removeCountDown first and only then notifies the listener, so the listener
 * sees an enabled button showing the default text.
 */
package com.taldatec.speaker.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 倒计时按钮：点击或 beginCountDown() 后禁用并显示剩余秒数，结束后恢复为默认文字并重新可用。
 */
public class CountDownButton extends Button {

    private static final long COUNT_DOWN_MILLIS = 60 * 1000;
    private static final long INTERVAL_MILLIS = 1000;

    private CountDownTimer timer;
    private String mDefaultText;
    private CountDownButtonListener countDownButtonListener;

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Captures the layout's text as the label to restore; setmDefaultText can replace it.
        mDefaultText = getText().toString();
    }

    public interface CountDownButtonListener {
        void countDownButtonFinish();
    }

    public void setCountDownButtonListener(CountDownButtonListener countDownButtonListener) {
        this.countDownButtonListener = countDownButtonListener;
    }

    /**
     * 倒计时结束后显示的文字
     */
    public void setmDefaultText(String defaultText) {
        this.mDefaultText = defaultText;
    }

    public boolean isCountDownNow() {
        return timer != null;
    }

    public void beginCountDown() {
        setEnabled(false);
        // Shows 60s at once instead of waiting for the first tick.
        setText(COUNT_DOWN_MILLIS / 1000 + "s");
        timer = new CountDownTimer(COUNT_DOWN_MILLIS, INTERVAL_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 59001 ms left shows 60s and 1 ms shows 1s, so 0s never appears before
                // onFinish.
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                removeCountDown();
                if (countDownButtonListener != null) {
                    countDownButtonListener.countDownButtonFinish();
                }
            }
        };
        timer.start();
    }

    public void removeCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setText(mDefaultText);
        setEnabled(true);
    }

    /**
     * 点击后（重新发送）开始新一轮倒计时
     */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        // A click during a countdown starts nothing new; the check guards the case where
        // performClick is called directly on the disabled button.
        if (!isCountDownNow()) {
            beginCountDown();
        }
        return handled;
    }
}
