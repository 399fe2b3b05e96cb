/*
 * Draws progress as 40 separate arcs on one oval. setProgress clamps and stores a percent, then
 * invalidates. onDraw turns that percent into a count of bright segments and draws the rest faint.
 */
package com.lanriza.android.security.Utils.progressviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanriza.android.security.Utils.progressviews.rotation.Direction;

/**
 * A ring of segments, filled from the top clockwise up to the given percent.
 */
public class CircleSegmentBar extends View {
    private static final int SEGMENTS = 40;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public CircleSegmentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Takes a percent from 0 to 100; values outside are clamped.
     */
    public void setProgress(int percent) {
        progress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke and oval scale with the smaller side: a 120 px square view gets a 10 px
        // stroke and an oval from 10 to 110.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        float sweep = 360f / SEGMENTS;
        // Integer division rounds down: 50% fills 20 segments, 99% fills 39 and 2% fills none.
        int filled = progress * SEGMENTS / 100;
        for (int i = 0; i < SEGMENTS; i++) {
            paint.setColor(i < filled ? Color.WHITE : Color.argb(80, 255, 255, 255));
            // Each 9 degree slot draws only 70% of its sweep, about 6.3 degrees, which leaves the
            // gaps between segments.
            canvas.drawArc(bounds, Direction.DEFAULT.getDegrees() + i * sweep, sweep * 0.7f, false, paint);
        }
    }
}
