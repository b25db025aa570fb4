package app.jigsaw.model;

import android.graphics.Bitmap;

/**
 * One piece of the level image: the corner it belongs to (0 bottom-right, 1 bottom-left,
 * 2 top-right, 3 top-left) and its part of the image.
 */
public class PicInfo {

    /**
     * Expected to be 0 to 3, matching the corner numbering above.
     */
    public final int index;
    public final Bitmap bitmap;

    public PicInfo(int index, Bitmap bitmap) {
        this.index = index;
        this.bitmap = bitmap;
    }
}
