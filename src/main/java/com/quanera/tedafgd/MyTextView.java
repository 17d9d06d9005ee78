/*
 * Shrinks the text size of a single-line text view until the text's line height fits the view's
 * height minus vertical padding. It refits whenever the height or the text changes, measuring
 * candidate sizes with a private copy of the paint. The chosen pixel size is converted to sp
 * before it is applied.
 */
package com.quanera.tedafgd;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MyTextView extends TextView {

    /**
     * A copy of the view's paint, so trying sizes never changes what is drawn.
     */
    private Paint paint;
    /**
     * Pixel size captured at construction. Every fit starts from it, so text can grow back when
     * the height increases.
     */
    private float originalTextSize;
    private float minTextSize = 8;


    public MyTextView(Context context) {
        super(context);
        initPaint();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(getGravity() | Gravity.CENTER_VERTICAL);
        setLines(1);
        // Both constructors set up paint and originalTextSize.
        initPaint();
    }

    /**
     * Example: 48 px at a scaledDensity of 3 gives 16 sp, which setTextSize reads as sp.
     */
    public static float pxToSp(Context context, float pxValue) {
        return (pxValue / context.getResources().getDisplayMetrics().scaledDensity);
    }

    private void initPaint(){
        paint = new TextPaint();
        paint.set(this.getPaint());
        originalTextSize = this.getTextSize();
    }

    /**
     * A height of 0, as before layout, skips fitting. The loop lowers the size by 1 px until
     * descent minus ascent fits, but never goes below minTextSize.
     */
    private void fitTextToHeight(String text, int fitToHeight) {
        if (fitToHeight > 0) {
            //一直循环到合适的文字大小
            float aimSize = originalTextSize;
            int availableHeight = fitToHeight - getPaddingTop() - getPaddingBottom();
            paint.setTextSize(aimSize);
            while (paint.descent() - paint.ascent() > availableHeight) {
                aimSize -= 1;
                if (aimSize > minTextSize) {
                    paint.setTextSize(aimSize);
                } else {
                    aimSize = minTextSize;
                    break;
                }
            }
            //设置视图中文本文字的尺寸
            setTextSize(pxToSp(getContext(), aimSize));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only height changes trigger a refit, so a change in width alone keeps the current size.
        if (h != oldh) {
            fitTextToHeight(this.getText().toString(), h);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {

         fitTextToHeight(text.toString(), getHeight());
        super.onTextChanged(text, start, before, after);
    }


}
