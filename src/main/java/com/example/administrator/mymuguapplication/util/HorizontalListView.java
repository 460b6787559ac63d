/*
 * Declares a ListView subclass that only forwards the layout-inflation constructor, leaving
 * ListView behaviour unchanged.
 */
package com.example.administrator.mymuguapplication.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class HorizontalListView extends ListView {
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
