/*
 * A Picasso Transformation that cuts the largest centred square out of a bitmap and paints it into
 * a circle of that diameter.
 */
package com.dallero.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops a bitmap to a circle; size names the diameter the caller resizes to.
 */
public class CircleImageTransaction implements Transformation {
    private final int size;

    public CircleImageTransaction(int size) {
        this.size = size;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int diameter = Math.min(source.getWidth(), source.getHeight());
        // Example: a 200 by 100 bitmap gives diameter 100 and offsets 50 and 0.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - diameter) / 2,
                (source.getHeight() - diameter) / 2, diameter, diameter);
        // createBitmap can return the source itself when the square covers all of it; in that case
        // the source is recycled below as square.
        if (square != source) {
            source.recycle();
        }
        // getConfig can be null, and ARGB_8888 is used then.
        Bitmap.Config config = square.getConfig() != null ? square.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap circle = Bitmap.createBitmap(diameter, diameter, config);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float radius = diameter / 2f;
        new Canvas(circle).drawCircle(radius, radius, radius, paint);
        square.recycle();
        return circle;
    }

    @Override
    public String key() {
        // size enters only this cache key, so transforms for different sizes are cached apart.
        return "circle(" + size + ")";
    }
}
