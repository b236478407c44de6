/*
 * Glide BitmapTransformation that ignores the requested output size and passes each decoded bitmap
 * to Utils.toRoundBitmap, which cuts the largest centred circle out of it.
 */
package com.example.mutualproject.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that crops an image to a circle (avatars).
 */
public class GlideRoundImage extends BitmapTransformation {

    public GlideRoundImage(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return Utils.toRoundBitmap(toTransform);
    }

    @Override
    public String getId() {
        // Glide keys its cache on this id, so every instance counts as the same transformation.
        return getClass().getName();
    }
}
