/*
 * Resolves image sources for HTML rendered into a TextView. getFaceResId matches the source
 * against built-in face names. getDrawable returns a bundled drawable with its intrinsic bounds
 * for a match and null for an empty source. Any other source is loaded asynchronously with Glide
 * into a placeholder EmoticonDrawable. The placeholder draws nothing until the load callback
 * stores the bitmap, sizes the bounds to it and re-sets the TextView's text so the layout uses the
 * new size.
 */
package richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

import app.message.R;

import com.bumptech.glide.Glide;
import com.solrano.common.util.LogUtil;

public class EmoticonImageGetter implements Html.ImageGetter {
    TextView textView;
    int screenWidth;
    Context context;

    public EmoticonImageGetter(TextView textView, Context context) {
        LogUtil.log("TextView ==" + textView.toString());
        this.context = context;
        this.textView = textView;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public Drawable getDrawable(String source) {
        LogUtil.log("getDrawable() ==" + source);
        // The result is a drawable resource id, -1 for an empty source, or -11 for a source that
        // must be fetched from its own location.
        int id = getFaceResId(source);
        if (id == -11) {
            // A drawable has to be returned right away, so this wrapper stands in until Glide
            // finishes. It is the same object the span holds, so filling it later updates the
            // displayed image.
            final EmoticonDrawable wrapperDrawable = new EmoticonDrawable();
            Glide.with(context).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource,
                              GlideAnimation<? super Bitmap> glideAnimation) {
                    LogUtil.log("onResourceReady == " + resource);
                    wrapperDrawable.bitmap = resource;
                    LogUtil.log("getWidth ==" + resource.getWidth()
                            + "; height ==" + resource.getHeight());
                    // The bounds are set to the bitmap's pixel size, e.g. 64 by 48 for a 64x48
                    // image, with no scaling to the view or screen width.
                    wrapperDrawable.setBounds(0, 0, resource.getWidth(), resource.getHeight());
                    textView.invalidate();
                    // Re-setting the same text forces a new layout, so the image span is measured
                    // again with the new bounds; invalidate on its own only requests a redraw.
                    textView.setText(textView.getText());
                }
            });
            return wrapperDrawable;
        }
        Drawable d = null;
        // Only the -1 case skips the lookup, leaving d null.
        if (id != -1) {
            d = context.getResources().getDrawable(id);
        }
        if (d != null) {
            // Bundled faces keep their intrinsic size in pixels as resolved for the device
            // density.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
        return d;
    }

    /**
     * Returns the built-in face drawable for the source, -1 for an empty
     * source, or -11 if the image has to be loaded from the source.
     */
    public int getFaceResId(String text) {
        if (text == null || TextUtils.isEmpty(text)) {
            return -1;
        }
        // The checks are substring tests taken in order, and the first match wins. A source ending
        // in 101.gif contains 01.gif, so it maps to face_01.
        if (text.contains("01.gif")) {
            return R.drawable.face_01;
        } else if (text.contains("02.gif")) {
            return R.drawable.face_02;
        } else if (text.contains("03.gif")) {
            return R.drawable.face_03;
        } else if (text.contains("04.gif")) {
            return R.drawable.face_04;
        } else if (text.contains("05.gif")) {
            return R.drawable.face_05;
        } else if (text.contains("06.gif")) {
            return R.drawable.face_06;
        } else if (text.contains("07.gif")) {
            return R.drawable.face_07;
        } else if (text.contains("08.gif")) {
            return R.drawable.face_08;
        } else if (text.contains("09.gif")) {
            return R.drawable.face_09;
        } else if (text.contains("10.gif")) {
            return R.drawable.face_10;
        } else if (text.contains("11.gif")) {
            return R.drawable.face_11;
        } else if (text.contains("12.gif")) {
            return R.drawable.face_12;
        } else if (text.contains("13.gif")) {
            return R.drawable.face_13;
        } else if (text.contains("14.gif")) {
            return R.drawable.face_14;
        } else if (text.contains("15.gif")) {
            return R.drawable.face_15;
        } else if (text.contains("16.gif")) {
            return R.drawable.face_16;
        } else if (text.contains("17.gif")) {
            return R.drawable.face_17;
        } else if (text.contains("18.gif")) {
            return R.drawable.face_18;
        } else if (text.contains("19.gif")) {
            return R.drawable.face_19;
        } else if (text.contains("20.gif")) {
            return R.drawable.face_20;
        } else if (text.contains("21.gif")) {
            return R.drawable.face_21;
        } else if (text.contains("22.gif")) {
            return R.drawable.face_22;
        } else if (text.contains("23.gif")) {
            return R.drawable.face_23;
        } else if (text.contains("24.gif")) {
            return R.drawable.face_24;
        } else if (text.contains("25.gif")) {
            return R.drawable.face_25;
        } else if (text.contains("26.gif")) {
            return R.drawable.face_26;
        } else if (text.contains("27.gif")) {
            return R.drawable.face_27;
        } else if (text.contains("28.gif")) {
            return R.drawable.face_28;
        } else if (text.contains("29.gif")) {
            return R.drawable.face_29;
        } else if (text.contains("30.gif")) {
            return R.drawable.face_30;
        } else if (text.contains("31.gif")) {
            return R.drawable.face_31;
        } else if (text.contains("32.gif")) {
            return R.drawable.face_32;
        }
        // Any non-empty source that matches none of the 32 names falls through to the remote-load
        // code.
        return -11;
    }

    /**
     * Draws the stored bitmap at the canvas origin at its own size, using the drawable's paint.
     * The bounds set by the load callback only tell the layout how much space to reserve.
     */
    public class EmoticonDrawable extends BitmapDrawable {
        protected Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            // The field is read once into a local, so the null check and the draw both use the
            // same value even if the callback assigns the field in between.
            Bitmap current = bitmap;
            if (current != null) {
                canvas.drawBitmap(current, 0.0F, 0.0F, getPaint());
            }
        }
    }

}
