/*
 * Saves a solid red 60×40 PNG to the cache directory and loads it through Glide by file URL with
 * the circle-crop transformation. It then checks the image shown in the ImageView.
 */
package app.ui.widget;

import static com.beltetec.app.AppTests.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode makes bitmaps hold real pixels, so the pixel checks below see actual
 * colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleCropTransformationTest {
    @Test
    public void avatarLoadedFromAFileUrlIsCroppedToACircle() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap source = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        File file = new File(context.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final ImageView view = new ImageView(context);

        // Glide loads asynchronously, so the test polls until the view has a drawable.
        Glide.with(context).load("file://" + file.getAbsolutePath()).transform(new CircleCropTransformation()).into(view);
        await(() -> view.getDrawable() != null);

        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The crop keeps the shorter side, so the 60×40 source becomes 40×40.
        assertEquals(40, shown.getWidth());
        assertEquals(40, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(20, 20));
        // Pixel (1,1) lies about 26.9 from the centre (20,20), beyond the radius of 20, so it is
        // transparent. The centre keeps the source red.
        assertEquals(0, Color.alpha(shown.getPixel(1, 1)));
    }
}
