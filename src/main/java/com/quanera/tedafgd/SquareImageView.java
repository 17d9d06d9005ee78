/*
 * An ImageView whose height is forced to equal its measured width. It also keeps a weak reference
 * to an AsyncTask, so a loader can be linked to the view without that link keeping the task from
 * being collected.
 */
package com.quanera.tedafgd;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class SquareImageView extends ImageView{
    private WeakReference<AsyncTask<?, ?, ?>> taskWeakReference;
    public SquareImageView(Context context) {
        super(context);
        // Only this constructor sets center crop. The XML constructors keep whatever scale type
        // the attributes give.
        this.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public SquareImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public SquareImageView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    /**
     * Returns null if no task was set or if it has been collected.
     */
    public AsyncTask<?, ?, ?> getAsyncTask(){
        return taskWeakReference != null ? taskWeakReference.get() : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // super must run first so the measured width exists. Its measured height is then replaced
        // by that width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }

    public void setAsyncTask(AsyncTask<?, ?, ?> task){
        taskWeakReference = new WeakReference<>(task);
    }
}
