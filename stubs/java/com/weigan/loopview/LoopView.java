// Stand-in for the LoopView wheel picker (not served by any registry): a vertical wheel of strings
// with the selected one in the middle between two divider lines. Dragging scrolls it, a fling moves
// it on by its speed, a tap picks the row tapped; when it settles the listener gets the index.
// Wraps round at the ends unless setNotLoop() was called.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheel jumps rather than animates: a fling adds a fixed fraction of its speed to the offset
 * at once, and lifting the finger snaps straight to the nearest row. The library's wheel instead
 * scrolls and eases over time before it tells the listener.
 */
public class LoopView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private final float itemHeight;

    private List<String> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    private boolean loop = true;
    private int visibleCount = 5;
    private int centerTextColor = Color.BLACK;
    private int outerTextColor = Color.GRAY;
    private int dividerColor = Color.LTGRAY;
    private int selected;
    private float offset; // pixels scrolled past the selected row, positive downwards in the list

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = paint.getTextSize() * 2.2f;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                offset += dy;
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                offset -= vy * 0.15f;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                offset += e.getY() - getHeight() / 2f;
                return true;
            }
        });
    }

    public void setNotLoop() {
        loop = false;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    public void setOuterTextColor(int color) {
        outerTextColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setItemsVisibleCount(int count) {
        visibleCount = count;
        requestLayout();
    }

    /**
     * Keeps the selected index if the new list still has it, else goes back to the first row.
     */
    public void setItems(List<String> items) {
        this.items = items;
        if (selected >= items.size()) selected = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * visibleCount), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            settle();
        }
        return true;
    }

    private void settle() {
        int n = items.size();
        if (n == 0) return;
        int index = selected + Math.round(offset / itemHeight);
        index = loop ? ((index % n) + n) % n : Math.max(0, Math.min(n - 1, index));
        selected = index;
        offset = 0;
        invalidate();
        if (listener != null) listener.onItemSelected(index);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = items.size();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        paint.setColor(dividerColor);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        if (n == 0) return;
        int shift = Math.round(offset / itemHeight);
        int half = visibleCount / 2 + 1;
        float baseline = (paint.descent() + paint.ascent()) / 2;
        for (int k = shift - half; k <= shift + half; k++) {
            int index = selected + k;
            if (loop) index = ((index % n) + n) % n;
            else if (index < 0 || index >= n) continue;
            float y = centerY + k * itemHeight - offset;
            paint.setColor(Math.abs(y - centerY) < itemHeight / 2 ? centerTextColor : outerTextColor);
            canvas.drawText(items.get(index), x, y - baseline, paint);
        }
    }
}
