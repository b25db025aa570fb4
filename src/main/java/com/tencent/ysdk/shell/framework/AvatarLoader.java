/*
 * Caches one user's nickname, avatar URL and decoded avatar bitmap for the whole process, and puts
 * the avatar into image views. saveUserInfo replaces the record and drops the bitmap when the URL
 * changes. loadAvatar shows the cached bitmap, or decodes the URL on the EventBus worker and posts
 * the result back. The instance's lock guards every field, and the URL is checked again after the
 * download, so a bitmap for an outdated URL is never cached.
 */
package com.tencent.ysdk.shell.framework;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.image.ImageFetchTask;
import app.storage.Logger2;
import app.thread.EventBus;

import java.net.URL;

/**
 * Keeps the logged-in user's nickname and avatar (from the last relation query) and shows the
 * avatar, downloading it once.
 */
public class AvatarLoader {
    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile AvatarLoader instance;

    public String openId = "";
    public String nickName = "";
    public String pictureUrl = "";
    /**
     * Null until a download for the current pictureUrl finishes; saveUserInfo sets it back to null
     * when the URL changes.
     */
    public Bitmap avatar;

    public static AvatarLoader getInstance() {
        if (instance == null) {
            synchronized (AvatarLoader.class) {
                if (instance == null) {
                    instance = new AvatarLoader();
                }
            }
        }
        return instance;
    }

    public synchronized void saveUserInfo(String openId, String nickName, String pictureUrl) {
        // A null or different URL means the cached bitmap shows another picture, so it is dropped;
        // the same URL keeps it and avoids a second download.
        if (pictureUrl == null || !pictureUrl.equals(this.pictureUrl)) {
            avatar = null;
        }
        this.openId = openId == null ? "" : openId;
        this.nickName = nickName == null ? "" : nickName;
        this.pictureUrl = pictureUrl == null ? "" : pictureUrl;
    }

    /** The avatar URL saved for this user, "" when none is saved for it. */
    public synchronized String getPictureUrl(String openId) {
        // Only the current user gets the URL; a null openId never equals the stored one, which is
        // never null, so it gets "".
        return this.openId.equals(openId) ? pictureUrl : "";
    }

    public synchronized String getNickName() {
        return nickName;
    }

    /** Sets the avatar on the view, after downloading it off the main thread when needed. */
    public void loadAvatar(final ImageView view) {
        final String url;
        // Both fields are read under one lock, so the URL belongs to the same state that had no
        // bitmap.
        synchronized (this) {
            if (avatar != null) {
                view.setImageBitmap(avatar);
                return;
            }
            url = pictureUrl;
        }
        // Nothing saved: the view keeps whatever it already shows.
        if (url.length() == 0) {
            return;
        }
        // Each call made while no bitmap is cached starts its own download.
        EventBus.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = ImageFetchTask.decode(new URL(url));
                    if (bitmap == null) {
                        return;
                    }
                    synchronized (AvatarLoader.this) {
                        // The user may change during the download. The bitmap is cached only if
                        // pictureUrl is still the URL fetched, but it is shown on this view either
                        // way.
                        if (url.equals(pictureUrl)) {
                            avatar = bitmap;
                        }
                    }
                    // The view is set through EventBus.post, not on the download thread.
                    EventBus.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // A malformed URL or a network failure is only logged; the view is left as it
                    // was.
                    Logger2.error("YSDK_AVATAR", "load avatar failed: " + e);
                }
            }
        });
    }
}
