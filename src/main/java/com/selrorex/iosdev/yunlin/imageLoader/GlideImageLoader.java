/*
 * Lets the banner library load each slide's image path or URL into its ImageView through Glide.
 */
package com.selrorex.iosdev.yunlin.imageLoader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        // Uses the application context, so the load is tied to the app's lifecycle and not to one
        // activity's.
        Glide.with(context.getApplicationContext()).load(path).into(imageView);


    }
}
