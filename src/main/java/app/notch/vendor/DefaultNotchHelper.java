/*
 * Reads the notch from the platform DisplayCutout of an Activity window on API 28 and later.
 * getNotchInfo caches only the below-28 answer. Cutout results, null results and errors are
 * returned uncached, so each call queries getDisplayCutoutInfo again.
 */
package app.notch.vendor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.RequiresApi;

import app.notch.IconNotchHelper;
import app.notch.NotchInfo;
import app.storage.Logger2;

import java.util.List;

public class DefaultNotchHelper implements IconNotchHelper {

    public NotchInfo cachedInfo;

    @Override
    public NotchInfo getNotchInfo(Context context) {
        if (cachedInfo != null) {
            return cachedInfo;
        }

        // Below API 28 the cutout API does not exist, so the empty answer is permanent and cached.
        if (Build.VERSION.SDK_INT < 28) {
            cachedInfo = new NotchInfo();
            return cachedInfo;
        }

        try {
            NotchInfo localInfo = getDisplayCutoutInfo(context);
            // Null means the context is not an Activity or its decor view has no width yet; an
            // empty info is returned so a later call can try again.
            if (localInfo == null) {
                return new NotchInfo();
            } else {
                // Not cached either, so a cutout is read again on the next call.
                return localInfo;
            }
        } catch (Exception e) {
            Logger2.logError("AndroidPNotch", e);
            return new NotchInfo();
        }
    }

    @RequiresApi(api = 28)
    public final NotchInfo getDisplayCutoutInfo(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }

        View drawingView = ((Activity) context).getWindow().getDecorView();

        // Zero width means the decor view is not laid out yet, so its root insets are not read.
        if (drawingView.getWidth() == 0) {
            return null;
        }

        NotchInfo localInfo;
        WindowInsets windowInsets = drawingView.getRootWindowInsets();

        if (windowInsets == null) {
            localInfo = new NotchInfo();
        } else {
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            if (displayCutout == null) {
                localInfo = new NotchInfo();
            } else {
                List<Rect> rectList = displayCutout.getBoundingRects();
                if (rectList.isEmpty()) {
                    localInfo = new NotchInfo();
                } else {
                    // Only the first bounding rect is used; any further cutouts are ignored.
                    localInfo = new NotchInfo(rectList.get(0));
                }
            }
        }

        return localInfo;
    }
}
