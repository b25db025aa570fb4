package app.view.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.beltetec.app.MainActivity;
import com.bumptech.glide.request.target.Target;
import com.example.jigsaw.TouchImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.jigsaw.model.PicInfo;
import app.ui.MainAdListener;
import app.view.puzzle.AdListener;

/**
 * Receives a level's image: shows it on the board, cuts it into the four corner pieces and deals
 * them out. One corner, picked at random, is filled at once; the three other pieces go in random
 * order to the three draggable pieces, which are shown again.
 */
public class ImageViewTarget implements Target<Bitmap> {

    private final ImageView view;
    private final AdListener listener;

    public ImageViewTarget(ImageView view, AdListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onResourceReady(Bitmap resource) {
        view.setImageBitmap(resource);
        // The listener must be a MainAdListener. Any other AdListener throws ClassCastException
        // here.
        MainActivity activity = ((MainAdListener) listener).activity;
        List<PicInfo> pieces = cut(resource, activity.imageWidth, activity.imageHeight);
        // Each PicInfo keeps its corner index, so the shuffle only changes which corner is
        // prefilled and which draggable piece gets which of the rest.
        Collections.shuffle(pieces);
        // After the shuffle, entry 0 fills its own corner and entries 1 to 3 go to the three touch
        // images. So cut must return exactly four pieces.
        activity.onPiecePlaced(pieces.get(0).index, pieces.get(0));
        TouchImageView[] touchImages = {activity.touchImage1, activity.touchImage2, activity.touchImage3};
        for (int i = 0; i < touchImages.length; i++) {
            touchImages[i].picInfo = pieces.get(i + 1);
            touchImages[i].setImageBitmap(pieces.get(i + 1).bitmap);
            touchImages[i].setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        Toast.makeText(view.getContext(), "图片加载失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Cuts the image the way the board's corners are shaped, a square of side w + h in a
     * pinwheel: the top-left and bottom-right pieces are w wide and h high, the top-right and
     * bottom-left ones turned, h wide and w high (w and h: the corners' width and height on
     * screen). The pieces are listed by corner index (0 bottom-right, 1 bottom-left, 2 top-right,
     * 3 top-left).
     */
    public static List<PicInfo> cut(Bitmap image, int w, int h) {
        int width = image.getWidth();
        int height = image.getHeight();
        // Multiply before dividing; integer division rounds down, and w + h of 0 throws
        // ArithmeticException. For example, a 400x400 image with w=300 and h=100 gives
        // wide=high=300. The pieces are then 300x100, 100x300, 100x300 and 300x100, and together
        // they tile the whole image.
        int wide = width * w / (w + h);
        int high = height * w / (w + h);
        List<PicInfo> pieces = new ArrayList<>();
        // The pieces are added in index order, 0 to 3, so list position equals corner index until
        // the caller shuffles.
        pieces.add(new PicInfo(0, Bitmap.createBitmap(image, width - wide, high, wide, height - high)));
        pieces.add(new PicInfo(1, Bitmap.createBitmap(image, 0, height - high, width - wide, high)));
        pieces.add(new PicInfo(2, Bitmap.createBitmap(image, wide, 0, width - wide, high)));
        pieces.add(new PicInfo(3, Bitmap.createBitmap(image, 0, 0, wide, height - high)));
        return pieces;
    }
}
