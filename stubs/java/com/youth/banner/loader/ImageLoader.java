/*
 * Stand-in for the banner library's ImageLoader (com.youth.banner), which no registry serves: the banner asks it to
 * show each image.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
