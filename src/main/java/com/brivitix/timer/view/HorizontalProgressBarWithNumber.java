/*
 * Draws the bar on one horizontal line through the middle of the padded area: a reached segment,
 * the percent label right after it, and an unreached segment to the right edge, with optional
 * vertical marks on top. Progress is read as a fraction of getMax, and the label slides left to
 * stay inside the bar, which drops the unreached segment when there is no room. Sizes are
 * converted from dp and sp once in the constructor; the split setters only change fields and call
 * invalidate, so the next onDraw picks up the change.
 */
package com.brivitix.timer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import java.util.ArrayList;

/**
 * A horizontal progress bar from 0 to 100 that draws the reached part, the percent as a number
 * and the unreached part. While isDrawSplitPercent is on, it also draws a mark at each fraction
 * (0 to 1) of the split list.
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {
    /**
     * ARGB colours; the label uses the same green as the reached segment.
     */
    private static final int REACHED_COLOR = 0xFF4CAF50;
    private static final int UNREACHED_COLOR = 0xFFD3D3D3;
    private static final int TEXT_COLOR = 0xFF4CAF50;
    private static final int SPLIT_COLOR = 0xFF646464;

    /**
     * One paint for every line and for the text; onDraw sets its colour and stroke width before
     * each part, so those calls must stay paired with their drawing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int reachedHeight;
    private final int unreachedHeight;
    private final int splitHeight;
    private final int splitWidth;
    private final int textOffset;

    private boolean isDrawSplitPercent = false;
    private ArrayList<Float> splitPercentList = new ArrayList<Float>();

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // With max 100, getProgress is the number printed in the label.
        setMax(100);
        reachedHeight = dp2px(2);
        unreachedHeight = dp2px(2);
        splitHeight = dp2px(10);
        splitWidth = dp2px(2);
        textOffset = dp2px(6);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    public void setIsDrawSplitPercent(boolean isDrawSplitPercent) {
        this.isDrawSplitPercent = isDrawSplitPercent;
        invalidate();
    }

    /**
     * percent is a fraction of the bar width, not 0 to 100: 0.5 puts the mark in the middle.
     * Duplicates are kept and drawn over each other.
     */
    public void addSplitPercentItem(float percent) {
        splitPercentList.add(percent);
        invalidate();
    }

    public void removeAllSplitPercentList() {
        splitPercentList.clear();
        invalidate();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Unless the parent fixes the height, the bar asks for the tallest of its lines, marks and
        // label text plus vertical padding, capped by the parent's limit under AT_MOST.
        if (heightMode != MeasureSpec.EXACTLY) {
            int textHeight = (int) (paint.descent() - paint.ascent());
            int wanted = getPaddingTop() + getPaddingBottom()
                    + Math.max(Math.max(reachedHeight, unreachedHeight), Math.max(splitHeight, textHeight));
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int realWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Nothing is drawn until there is room between the paddings.
        if (realWidth <= 0) {
            return;
        }
        canvas.save();
        // After this, y = 0 is the vertical middle of the content area, so lines drawn at y = 0
        // and marks from -splitHeight/2 to +splitHeight/2 are centred on it.
        canvas.translate(getPaddingLeft(), getPaddingTop()
                + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f);

        // Guards against a zero max; progress 40 of 100 gives a ratio of 0.4.
        float ratio = getMax() > 0 ? getProgress() * 1.0f / getMax() : 0;
        String text = getProgress() + "%";
        float textWidth = paint.measureText(text);
        // ascent is negative, so this offset puts the middle of the text, not its baseline, on the
        // line at y = 0.
        float textY = -(paint.descent() + paint.ascent()) / 2;

        // The number sits at the end of the reached part, kept inside the bar.
        float textX = realWidth * ratio;
        boolean drawUnreached = true;
        // Example: width 300, progress 95 and a 30 px label give textX 285; 285 + 30 > 300, so the
        // label moves to 270 and the unreached segment is left out.
        if (textX + textWidth > realWidth) {
            textX = realWidth - textWidth;
            drawUnreached = false;
        }

        // Half of textOffset is left as a gap before the label; at 0% textX is 0, this value is
        // negative and no reached segment is drawn.
        float reachedEnd = textX - textOffset / 2f;
        if (reachedEnd > 0) {
            paint.setColor(REACHED_COLOR);
            paint.setStrokeWidth(reachedHeight);
            canvas.drawLine(0, 0, reachedEnd, 0, paint);
        }

        paint.setColor(TEXT_COLOR);
        canvas.drawText(text, textX, textY, paint);

        if (drawUnreached) {
            // The same half gap is left after the label.
            float unreachedStart = textX + textWidth + textOffset / 2f;
            paint.setColor(UNREACHED_COLOR);
            paint.setStrokeWidth(unreachedHeight);
            canvas.drawLine(unreachedStart, 0, realWidth, 0, paint);
        }

        if (isDrawSplitPercent) {
            paint.setColor(SPLIT_COLOR);
            paint.setStrokeWidth(splitWidth);
            for (Float percent : splitPercentList) {
                // Marks are placed across the whole width without regard to the label, so a mark
                // can be drawn over the number.
                float x = realWidth * percent;
                canvas.drawLine(x, -splitHeight / 2f, x, splitHeight / 2f, paint);
            }
        }

        // Undoes the translate so the canvas is left as it was passed in.
        canvas.restore();
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
