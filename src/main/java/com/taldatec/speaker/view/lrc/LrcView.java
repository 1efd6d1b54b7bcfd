/*
 * Draws a list of LrcRow lines centred horizontally, one every mLineHeight, with row mCurrentRow
 * highlighted at the vertical centre. seekTo picks the last row whose time is not after the
 * progress. For a smooth scroll, it starts mOffset at the old position of the new row and animates
 * it to 0, so the text slides into place. setLrcRows and seekTo both cancel any running animation
 * before changing rows, so only one animator writes mOffset.
 */
package com.taldatec.speaker.view.lrc;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌词控件：逐行绘制歌词，正在播放的一行居中并高亮
 */
public class LrcView extends View {

    private static final int NORMAL_COLOR = Color.parseColor("#99ffffff");
    private static final int HIGHLIGHT_COLOR = Color.WHITE;
    private static final long SCROLL_DURATION = 300;

    private List<LrcRow> mLrcRows = new ArrayList<>();
    private int mCurrentRow = 0;
    private float mOffset = 0; // 滚动动画中当前行相对中心的偏移
    private final float mLineHeight;
    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        mNormalPaint.setTextSize(textSize);
        mNormalPaint.setColor(NORMAL_COLOR);
        mNormalPaint.setTextAlign(Paint.Align.CENTER);
        mHighlightPaint.setTextSize(textSize);
        mHighlightPaint.setColor(HIGHLIGHT_COLOR);
        mHighlightPaint.setTextAlign(Paint.Align.CENTER);
        // Rows are spaced at twice the text size, about 30sp for the 15sp text.
        mLineHeight = textSize * 2;
    }

    public void setLrcRows(List<LrcRow> lrcRows) {
        cancelAnimator();
        // Null becomes an empty list, which both seekTo and onDraw treat as nothing to show.
        mLrcRows = lrcRows == null ? new ArrayList<LrcRow>() : lrcRows;
        mCurrentRow = 0;
        mOffset = 0;
        invalidate();
    }

    /**
     * 定位到 progress 毫秒时正在播放的一行
     *
     * @param smoothScroll 是否以动画滚动到该行
     * @param forceUpdate  行未变化时也重新居中
     */
    public void seekTo(int progress, boolean smoothScroll, boolean forceUpdate) {
        if (mLrcRows.isEmpty()) {
            return;
        }
        int row = 0;
        // Relies on rows sorted by time, as DefaultLrcParser returns them. The scan stops at the
        // first row after progress, and a progress before the first row still selects row 0.
        for (int i = 0; i < mLrcRows.size() && mLrcRows.get(i).getTime() <= progress; i++) {
            row = i;
        }
        if (row == mCurrentRow && !forceUpdate) {
            return;
        }
        cancelAnimator();
        // Moving from row 3 to row 4 with mLineHeight 80 and no scroll running gives 80, so row 4
        // starts a line below centre and rises. Adding mOffset resumes from where an interrupted
        // slide left the text.
        float startOffset = smoothScroll ? (row - mCurrentRow) * mLineHeight + mOffset : 0;
        mCurrentRow = row;
        mOffset = startOffset;
        // A zero offset, from no smooth scroll or a forced update on the same row, jumps straight
        // to centre.
        if (startOffset != 0) {
            mAnimator = ValueAnimator.ofFloat(startOffset, 0);
            mAnimator.setDuration(SCROLL_DURATION);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mOffset = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        }
        invalidate();
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        // 文字基线使行的竖直中心落在 y 上
        float baselineShift = -(mNormalPaint.descent() + mNormalPaint.ascent()) / 2;
        for (int i = 0; i < mLrcRows.size(); i++) {
            float y = getHeight() / 2f + (i - mCurrentRow) * mLineHeight + mOffset;
            // Rows more than a line beyond the top or bottom edge are skipped; the extra line
            // keeps partly visible rows drawn.
            if (y < -mLineHeight || y > getHeight() + mLineHeight) {
                continue;
            }
            canvas.drawText(mLrcRows.get(i).getContent(), x, y + baselineShift,
                    i == mCurrentRow ? mHighlightPaint : mNormalPaint);
        }
    }
}
