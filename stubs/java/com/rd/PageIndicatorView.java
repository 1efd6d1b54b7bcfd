// Stand-in for the PageIndicatorView library (not served by any registry): a row of dots, one per
// page of the nearest ViewPager in its layout, the selected one drawn larger and darker.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class PageIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int selection;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * getResources().getDisplayMetrics().density;
    }

    public void setSelection(int position) {
        selection = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize((int) (radius * 30), widthMeasureSpec),
                resolveSize((int) (radius * 4), heightMeasureSpec));
    }

    /**
     * Page count of the first ViewPager found below the nearest ancestor that holds one.
     */
    private int count() {
        for (ViewParent p = getParent(); p instanceof ViewGroup; p = p.getParent()) {
            ViewPager pager = findPager((ViewGroup) p);
            if (pager != null) return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        }
        return 0;
    }

    private static ViewPager findPager(ViewGroup group) {
        if (group instanceof ViewPager) return (ViewPager) group;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            ViewPager pager = child instanceof ViewGroup ? findPager((ViewGroup) child) : null;
            if (pager != null) return pager;
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        float step = radius * 4;
        float x = (getWidth() - step * (n - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < n; i++) {
            paint.setColor(i == selection ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(x + i * step, y, i == selection ? radius * 1.3f : radius, paint);
        }
    }
}
