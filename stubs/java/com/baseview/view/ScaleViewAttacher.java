/*
 * Stand-in for the photo view library's ScaleViewAttacher (com.baseview.view), which no registry serves: only the
 * tap listener type that PhotoView calls.
 */
package com.baseview.view;

import android.view.View;

public class ScaleViewAttacher {
    public interface OnScaleTapListener {
        void onScaleTap(View view, float x, float y);
    }
}
