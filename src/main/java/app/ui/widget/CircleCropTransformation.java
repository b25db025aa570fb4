/*
 * Glide transformation that center-crops an image to a square and draws it as an anti-aliased
 * circle. The requested width and height are ignored; the output side equals the shorter side of
 * the source.
 */
package app.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CircleCropTransformation extends BitmapTransformation {

    @Override
    public Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int width, int height) {
        if (toTransform == null) {
            return null;
        }
        // Center-crop to a square before drawing the circle
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // For a 400x300 source, size is 300, x is 50 and y is 0, trimming 50 pixels from each
        // side.
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap bitmap = Bitmap.createBitmap(toTransform, x, y, size, size);


        // Reuses a pooled bitmap when one of this size and config is free, otherwise allocates
        // one.
        Bitmap bitmap2 = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (bitmap2 == null) {
            bitmap2 = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap2);
        Paint paint = new Paint();
        // The square crop fills the canvas exactly, so clamping only covers the edge pixels.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // Centering a circle of radius size/2 makes it touch all four edges.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        return bitmap2;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
