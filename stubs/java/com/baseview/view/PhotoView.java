/*
 * Stand-in for the photo view library's PhotoView (com.baseview.view), which no registry serves: an ImageView that
 * fits its picture and reports a tap on it to the OnScaleTapListener.
 */
package com.baseview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private ScaleViewAttacher.OnScaleTapListener onScaleTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setOnScaleTapListener(ScaleViewAttacher.OnScaleTapListener listener) {
        onScaleTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onScaleTapListener != null) {
            onScaleTapListener.onScaleTap(this, event.getX(), event.getY());
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        if (onScaleTapListener != null) {
            onScaleTapListener.onScaleTap(this, getWidth() / 2f, getHeight() / 2f);
            return true;
        }
        return super.performClick();
    }
}
