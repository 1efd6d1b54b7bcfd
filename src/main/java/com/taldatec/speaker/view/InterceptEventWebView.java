/*
 * A WebView that tells an optional listener when a finger goes down and when the gesture ends. It
 * then passes every event on to WebView's normal handling unchanged.
 */
package com.taldatec.speaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 可监听手指按下与抬起的WebView
 */
public class InterceptEventWebView extends WebView {

    private OnTouchScreenListener onTouchScreenListener;

    public InterceptEventWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTouchScreenListener {
        void onTouchScreen();

        void onReleaseScreen();
    }

    public void setOnTouchScreenListener(OnTouchScreenListener onTouchScreenListener) {
        this.onTouchScreenListener = onTouchScreenListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTouchScreenListener != null) {
            // The masked action drops the pointer index, so extra fingers arrive as POINTER_DOWN
            // or POINTER_UP and trigger nothing.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchScreenListener.onTouchScreen();
                    break;
                case MotionEvent.ACTION_UP:
                // A cancelled gesture, such as one taken over by a parent, also reports a release,
                // so every press gets a matching release.
                case MotionEvent.ACTION_CANCEL:
                    onTouchScreenListener.onReleaseScreen();
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
