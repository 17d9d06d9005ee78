/*
 * Keeps value in ruler units as a float and redraws from it. onDraw places each tick by its
 * distance from value in unitPx steps. onTouchEvent moves value by the horizontal drag distance,
 * clamped to MIN..maxScale, and reports each change to the ZoomListener. Callers set maxScale and
 * call refresh when the range changes; setLock stops drags.
 */
package com.quanera.tedafgd.kedu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal ruler (刻度尺). Its value runs from 480 (1.0 X) to the end set by setMaxScale, one
 * unit per 0.1 X; a fixed mark in the centre shows the value, and a horizontal drag moves the
 * ruler under it.
 */
public class KeduView extends View {
    private static final int MIN = 480;
    private final float unitPx;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float value = MIN;
    private int maxScale = MIN;
    private boolean locked;
    private float lastX;
    private ZoomListener callback;

    public KeduView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // One unit per 8 dp of drag. At density 2, a 32 px drag moves 2 units, which is 0.2 X.
        unitPx = 8 * density;
        paint.setStrokeWidth(density);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCallback(ZoomListener callback) {
        this.callback = callback;
    }

    public void setMaxScale(int maxScale) {
        this.maxScale = maxScale;
    }

    public void setLock(boolean locked) {
        this.locked = locked;
    }

    /** Clamps the value to the ruler's end and redraws. */
    public void refresh() {
        value = Math.min(value, maxScale);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // Returning false refuses the gesture, so a locked ruler receives no further events of
            // it.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Dragging left brings higher values under the centre mark.
            float moved = Math.max(MIN, Math.min(maxScale, value + (lastX - event.getX()) / unitPx));
            if (moved != value) {
                value = moved;
                invalidate();
                if (callback != null) {
                    callback.onZoomChanged(value);
                }
            }
        }
        // Stored on every event, ACTION_DOWN included, so each move is measured from the previous
        // touch point.
        lastX = event.getX();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centre = getWidth() / 2f;
        int h = getHeight();
        paint.setColor(Color.WHITE);
        // Off-screen ticks are skipped, but the loop still visits every unit up to maxScale.
        for (int unit = MIN; unit <= maxScale; unit++) {
            float x = centre + (unit - value) * unitPx;
            if (x < 0 || x > getWidth()) {
                continue;
            }
            // Every tenth unit is a whole factor and gets a longer tick and a label. Unit 500
            // gives 20/10 + 1 = 3 X, added as ints before the string is joined.
            boolean major = (unit - MIN) % 10 == 0;
            canvas.drawLine(x, 0, x, major ? h / 2f : h / 4f, paint);
            if (major) {
                canvas.drawText((unit - MIN) / 10 + 1 + " X", x, h - paint.descent(), paint);
            }
        }
        paint.setColor(Color.RED);
        // A red mark half a unit wide, fixed at the view's centre.
        canvas.drawRect(centre - unitPx / 4, 0, centre + unitPx / 4, h * 0.6f, paint);
    }
}
