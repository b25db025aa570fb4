/*
 * A Glide bitmap transformation that center-crops the source to the requested aspect ratio at
 * source resolution. It paints the crop into a pooled ARGB_8888 bitmap through a BitmapShader as a
 * rounded rectangle. Each corner flag paints a square patch over its rounded corner. Lombok
 * generates setters for the public fields, so the flags and radius can change after construction.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

import lombok.Setter;

@Setter
public class RoundedCornersTransformation implements Transformation<Bitmap> {

    /**
     * Supplies reusable output bitmaps, and it is also the pool the returned resource is tied to.
     */
    public com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;
    public float radius;
    public boolean squareTopLeft;
    public boolean squareTopRight;
    public boolean squareBottomLeft;
    public boolean squareBottomRight;

    public RoundedCornersTransformation(Context context, float radius){
        bitmapPool = com.bumptech.glide.Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Crop the source to the aspect ratio of the requested size
        int width;
        int height;
        // Landscape request example: a 1000 × 800 source with a 200 × 100 target gives width 1000,
        // height 500. A 1000 × 200 source with a 300 × 100 target first gets height 333, which
        // exceeds 200, so height becomes 200 and width 600.
        if (outWidth > outHeight) {
            width = sourceWidth;
            height = (int) ((outHeight / (float) outWidth) * width);
            if (height > sourceHeight) {
                height = sourceHeight;
                width = (int) ((outWidth / (float) outHeight) * height);
            }
        } else if (outWidth < outHeight) {
            height = sourceHeight;
            width = (int) ((outWidth / (float) outHeight) * height);
            if (width > sourceWidth) {
                width = sourceWidth;
                height = (int) ((outHeight / (float) outWidth) * width);
            }
        } else {
            // A square request takes the shorter source side.
            width = height = Math.min(sourceWidth, sourceHeight);
        }

        // Scale the radius from the requested size to the cropped bitmap
        float radius = ((float)height / (float)outHeight) * this.radius;

        // The radius above scales with the crop, so cropped height 500, requested height 100 and
        // radius 10 give 50. A fresh bitmap is created if the pool returns none.
        Bitmap dest = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (dest == null) {
            dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint();
        BitmapShader shader =
                new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // These offsets center the crop. With a 1000 × 800 source cropped to 1000 × 500, top is
        // 150, and the shader shifts up by 150 so source row 150 lands at the top.
        int left = (sourceWidth - width) / 2;
        int top = (sourceHeight - height) / 2;
        if (left != 0 || top != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-left, -top);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // Painting a radius-sized square with the same shader fills in the cut-away corner, so
        // that corner ends up square.
        if (squareTopLeft) {
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (squareTopRight) {
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        }
        if (squareBottomLeft) {
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }
        if (squareBottomRight) {
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius,
                    canvas.getWidth(), canvas.getHeight(), paint);
        }

        // The resource wraps dest, so the bitmap can be handed back to bitmapPool when Glide
        // releases it.
        return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(dest, bitmapPool);
    }
}
