/*
 * Glide bitmap transformation that takes the largest centred square of the input and draws it as
 * an antialiased circle on an ARGB_8888 bitmap. It reuses a bitmap from the pool when the pool has
 * one of that size.
 */
package com.solrano.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 变换：居中裁成正方形再切成圆形（头像）
 */
public class CircleCropTransformation extends BitmapTransformation {

    public CircleCropTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        // Example: a 400x300 input gives size 300, and the shader is shifted 50 px left so that
        // the circle covers the middle 300x300 area.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // 居中取正方形
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(toTransform.getWidth() - size) / 2f, -(toTransform.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float r = size / 2f;
        new Canvas(result).drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        // The id is a constant because the class has no fields: every instance gives the same
        // result for the same input, so all instances can share cache entries.
        return "com.solrano.common.view.CircleCropTransformation";
    }
}
