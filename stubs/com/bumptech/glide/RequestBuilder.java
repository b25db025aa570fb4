package com.bumptech.glide;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Glide's RequestBuilder: into() opens the model (http(s)/file URL, content or
 * android.resource URI, or a file path) on a background thread, decodes it, applies the
 * transformations in the order they were added, and hands the result to the ImageView or target
 * on the main thread. A later request into the same ImageView replaces an earlier one.
 */
public class RequestBuilder<T> {
    static final ExecutorService SOURCE_EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<ImageView, Object> VIEW_REQUESTS = new WeakHashMap<>();

    private final Context context;
    private final boolean asBitmap;
    private final List<Transformation<Bitmap>> transformations = new ArrayList<>();
    private Object model;

    RequestBuilder(Context context, boolean asBitmap) {
        this.context = context;
        this.asBitmap = asBitmap;
    }

    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    @SafeVarargs
    public final RequestBuilder<T> transform(Transformation<Bitmap>... transformations) {
        this.transformations.addAll(Arrays.asList(transformations));
        return this;
    }

    /**
     * Unlike Glide, which asserts it is on the main thread and waits for the view's layout to
     * learn its size, this stub takes any thread and the size the view has now, 0 before layout,
     * in which case the decoded bitmap's own size is used; it also adds no scale-type
     * transformation when none was given.
     */
    public void into(final ImageView view) {
        final Object request = new Object();
        VIEW_REQUESTS.put(view, request);
        start(view.getWidth(), view.getHeight(), new Target<T>() {
            @Override
            public void onResourceReady(T resource) {
                if (VIEW_REQUESTS.get(view) != request) {
                    return;
                }
                if (resource instanceof Bitmap) {
                    view.setImageBitmap((Bitmap) resource);
                } else {
                    view.setImageDrawable((Drawable) resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
            }
        });
    }

    public <Y extends Target<T>> Y into(Y target) {
        start(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, target);
        return target;
    }

    private void start(final int width, final int height, final Target<T> target) {
        SOURCE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = loadAndTransform(width, height);
                MAIN.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                            return;
                        }
                        if (result == null) {
                            target.onLoadFailed(null);
                        } else {
                            target.onResourceReady((T) result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Each request decodes the whole image again at full size, with no memory or disk cache and no
     * downsampling to the target size, as Glide would do.
     */
    private Object loadAndTransform(int width, int height) {
        Bitmap bitmap;
        try (InputStream in = open()) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        Resource<Bitmap> resource = BitmapResource.obtain(bitmap, Glide.get(context).getBitmapPool());
        for (Transformation<Bitmap> transformation : transformations) {
            int outWidth = width > 0 ? width : resource.get().getWidth();
            int outHeight = height > 0 ? height : resource.get().getHeight();
            resource = transformation.transform(context, resource, outWidth, outHeight);
        }
        return asBitmap ? resource.get() : new BitmapDrawable(context.getResources(), resource.get());
    }

    private InputStream open() throws Exception {
        if (model instanceof File) {
            return new FileInputStream((File) model);
        }
        Uri uri = model instanceof Uri ? (Uri) model : Uri.parse(String.valueOf(model));
        String scheme = uri.getScheme();
        if (scheme == null) {
            return new FileInputStream(String.valueOf(model));
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            return context.getContentResolver().openInputStream(uri);
        }
        return new URL(uri.toString()).openStream();
    }
}
