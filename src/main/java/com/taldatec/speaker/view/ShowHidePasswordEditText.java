/*
 * EditText for passwords that masks its text by default and draws an end-side icon that switches
 * between masked and plain text when tapped. The touch handler detects taps inside the icon area
 * and calls togglePasswordVisibility, which swaps the transformation method, flips
 * isShowingPassword and redraws the icon. The setCompoundDrawables override keeps drawableEnd
 * pointing at the current end-side icon. The visibility flag survives recreation through a Bundle
 * that wraps the superclass state.
 */
package com.taldatec.speaker.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.taldatec.speaker.R;

/**
 * 一个简单的密码可见与不可见的切换类。
 *
 * <p>可以在xml中自定义：显示图标、隐藏图标、图标的着色值以及额外的触摸区域大小。</p>
 */
public class ShowHidePasswordEditText extends EditText {

    private static final String TAG = ShowHidePasswordEditText.class.getSimpleName();

    /**
     * Keys of the Bundle built in onSaveInstanceState: one holds the superclass state and the
     * other holds the visibility flag.
     */
    private static final String SUPER_STATE_KEY = "SUPER_STATE_KEY";
    private static final String IS_SHOWING_PASSWORD_STATE_KEY = "IS_SHOWING_PASSWORD_STATE_KEY";

    /**
     * True while the text is shown in plain form; it decides which icon is drawn and which way a
     * toggle goes.
     */
    private boolean isShowingPassword = false;
    /**
     * Read once in init; decides whether the icon, the hit area and drawableEnd use the right side
     * or the left side.
     */
    private boolean leftToRight = true;
    private Drawable drawableEnd;

    @DrawableRes private int visibilityIndicatorShow;
    @DrawableRes private int visibilityIndicatorHide;

    private int tintColor = 0;

    private final int DEFAULT_ADDITIONAL_TOUCH_TARGET_SIZE = 10; //in pixels
    /**
     * Extra pixels that widen the tap area beyond the icon and its padding; XML can set this
     * through pwdTouchSize.
     */
    private int additionalTouchTargetSize = DEFAULT_ADDITIONAL_TOUCH_TARGET_SIZE; //in pixels

    public ShowHidePasswordEditText(Context context) {
        super(context);
        init(null);
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ShowHidePasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // Attributes missing from the XML fall back to the bundled icons, no tint (0) and the
            // default touch size, and the array is recycled after reading.
            TypedArray attrsArray = getContext().obtainStyledAttributes(attrs, R.styleable.ShowHidePasswordEditText);
            visibilityIndicatorShow = attrsArray.getResourceId(R.styleable.ShowHidePasswordEditText_pwdShowIcon,
                    R.mipmap.net_config_wifi_choose_icon_password_visible
            );
            visibilityIndicatorHide = attrsArray.getResourceId(R.styleable.ShowHidePasswordEditText_pwdHideIcon,
                    R.mipmap.net_config_wifi_choose_icon_password_invisible
            );

            this.tintColor = attrsArray.getColor(R.styleable.ShowHidePasswordEditText_pwdTintColor, 0);
            this.additionalTouchTargetSize = attrsArray.getDimensionPixelSize(R.styleable.ShowHidePasswordEditText_pwdTouchSize, DEFAULT_ADDITIONAL_TOUCH_TARGET_SIZE);

            attrsArray.recycle();
        } else {
            visibilityIndicatorShow = R.mipmap.net_config_wifi_choose_icon_password_visible;
            visibilityIndicatorHide = R.mipmap.net_config_wifi_choose_icon_password_invisible;
        }

        leftToRight = isLeftToRight();
        setMaxLines(1);
        setSingleLine(true);
        isShowingPassword = false;
        maskPassword();
        // Saving must be enabled for onSaveInstanceState below to run and keep the visibility
        // flag.
        setSaveEnabled(true);

        if (! TextUtils.isEmpty(getText())) {
            showPasswordVisibilityIndicator(true);
        }

        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both branches pass true, so every edit redraws the icon, including when the text
                // becomes empty.
                if (s.length() > 0) {
                    showPasswordVisibilityIndicator(true);
                } else {
                    showPasswordVisibilityIndicator(true);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        showPasswordVisibilityIndicator(true);

    }

    private boolean isLeftToRight() {
        boolean result = true;
        // Layout direction can only be read from API 17 onward; earlier versions are treated as
        // left to right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration config = getResources().getConfiguration();
            if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top,
                                     Drawable right, Drawable bottom) {
        // Records the end-side drawable so the touch handler can measure it;
        // setCompoundDrawablesWithIntrinsicBounds also ends up here. A null end-side argument
        // leaves drawableEnd unchanged.
        if (leftToRight && right != null) {
            drawableEnd = right;
        } else if (!leftToRight && left != null) {
            drawableEnd = left;
        }

        super.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * 设置显示的图标的着色色值
     * @param tintColor
     */
    public void setTintColor(@ColorInt int tintColor) {
        // Only stores the value; the new tint appears at the next icon redraw, which happens on a
        // toggle or a text change.
        this.tintColor = tintColor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;

        // The hit area runs inward from the end edge by the icon width plus the end padding plus
        // the extra size: width 600, icon 48, padding 16 and extra 10 give 74, so in left-to-right
        // layout any x of 526 or more toggles.
        if (event.getAction() == MotionEvent.ACTION_UP && drawableEnd != null) {
            Rect bounds = drawableEnd.getBounds();
            final int x = (int) event.getX();

            int drawableWidthWithPadding = bounds.width() +
                    (leftToRight ? getPaddingRight() : getPaddingLeft()) +
                    additionalTouchTargetSize;
            if (leftToRight && x >= (getWidth() - drawableWidthWithPadding)) {
                togglePasswordVisibility();
                // Turning the event into a cancel stops super from treating the tap as a click or
                // cursor move, and sends the switch below to its default branch.
                event.setAction(MotionEvent.ACTION_CANCEL);
            } else if (!leftToRight && x <= drawableWidthWithPadding) {
                togglePasswordVisibility();
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Reached only for an up event that was not turned into a cancel. A tap within the
                // right drawable's own width toggles and returns false without passing the event
                // to super; otherwise control falls through to default.
                Drawable drawableRight = getCompoundDrawables()[2];
                if (drawableRight != null && event.getX() >= (getWidth() - drawableRight.getBounds().width())) {
                    togglePasswordVisibility();
                    result = false;
                    break;
                }
            default:
                result = super.onTouchEvent(event);
                break;
        }

        return result;
    }

    /**
     * Rebuilds the compound drawables with the indicator on the end side and the other three kept
     * as they were; show set to false puts null in that slot instead.
     */
    private void showPasswordVisibilityIndicator(boolean show) {
        Drawable[] existingDrawables = getCompoundDrawables();
        Drawable left = existingDrawables[0];
        Drawable top = existingDrawables[1];
        Drawable right = existingDrawables[2];
        Drawable bottom = existingDrawables[3];

        if (show) {
            Drawable changedDrawable;
            // While the text is plain the hide icon is drawn, otherwise the show icon.
            if (isShowingPassword) {
                changedDrawable = ContextCompat.getDrawable(getContext(), visibilityIndicatorHide);
            } else {
                changedDrawable = ContextCompat.getDrawable(getContext(), visibilityIndicatorShow);
            }
            // Mutating gives this drawable its own state, so tinting it does not affect other
            // drawables loaded from the same resource.
            changedDrawable.mutate();

            if (tintColor == 0) { // check first so all the calls below aren't made needlessly
                // not doing any tinting
                if (leftToRight) {
                    this.setCompoundDrawablesWithIntrinsicBounds(left, top, changedDrawable, bottom);
                } else {
                    this.setCompoundDrawablesWithIntrinsicBounds(changedDrawable, top, right, bottom);
                }
            } else {
                Drawable wrapped = DrawableCompat.wrap(changedDrawable);
                DrawableCompat.setTint(wrapped, tintColor);

                if (leftToRight) {
                    this.setCompoundDrawablesWithIntrinsicBounds(left, top, wrapped, bottom);
                } else {
                    this.setCompoundDrawablesWithIntrinsicBounds(wrapped, top, right, bottom);
                }
            }
        } else {
            Drawable removeDrawable = null;
            if (leftToRight) {
                this.setCompoundDrawablesWithIntrinsicBounds(left, top, removeDrawable, bottom);
            } else {
                this.setCompoundDrawablesWithIntrinsicBounds(removeDrawable, top, right, bottom);
            }
        }
    }

    private void unmaskPassword() {
        setTransformationMethod(null);
    }

    private void maskPassword() {
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * 切换显示密码
     */
    public void togglePasswordVisibility() {
        // Changing the transformation method can move the cursor, so the selection is captured
        // first and restored afterward.
        int selectionStart = getSelectionStart();
        int selectionEnd = getSelectionEnd();
        if (isShowingPassword) {
            maskPassword();
        } else {
            unmaskPassword();
        }
        setSelection(selectionStart, selectionEnd);
        // The flag flips after the swap and the redraw reads it, so the icon matches the new
        // state.
        isShowingPassword = !isShowingPassword;
        showPasswordVisibilityIndicator(true);
    }

    @Override
    protected void finalize() throws Throwable {
        drawableEnd = null;
        super.finalize();
    }

    @DrawableRes
    public int getVisibilityIndicatorShow() {
        return visibilityIndicatorShow;
    }

    public void setVisibilityIndicatorShow(@DrawableRes int visibilityIndicatorShow) {
        // Only stores the id; the icon changes at the next redraw.
        this.visibilityIndicatorShow = visibilityIndicatorShow;
    }

    @DrawableRes
    public int getVisibilityIndicatorHide() {
        return visibilityIndicatorHide;
    }

    public void setVisibilityIndicatorHide(@DrawableRes int visibilityIndicatorHide) {
        this.visibilityIndicatorHide = visibilityIndicatorHide;
    }

    public boolean isShowingPassword() {
        return isShowingPassword;
    }

    public int getAdditionalTouchTargetSizePixels() {
        return additionalTouchTargetSize;
    }

    public void setAdditionalTouchTargetSizePixels(int additionalTouchTargetSize) {
        this.additionalTouchTargetSize = additionalTouchTargetSize;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the superclass state together with the flag so both are restored together.
        Bundle result = new Bundle();
        result.putParcelable(SUPER_STATE_KEY, super.onSaveInstanceState());

        result.putBoolean(IS_SHOWING_PASSWORD_STATE_KEY, isShowingPassword);
        return result;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A Bundle from onSaveInstanceState is unpacked: the flag is restored, plain text is
        // turned back on if it was showing, and only the inner superclass state reaches super. Any
        // other Parcelable goes to super unchanged.
        if (state instanceof Bundle) {
            Bundle restored = (Bundle) state;
            isShowingPassword = restored.getBoolean(IS_SHOWING_PASSWORD_STATE_KEY, false);
            if (isShowingPassword) {
                unmaskPassword();
            }
            state = restored.getParcelable(SUPER_STATE_KEY);
        }
        super.onRestoreInstanceState(state);
    }

}
