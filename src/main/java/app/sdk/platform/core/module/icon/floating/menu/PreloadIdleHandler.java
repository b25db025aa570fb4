/*
 * Runs when the UI thread's message queue goes idle and starts loading the first tab's page with
 * isPreloadUrl=1, so that page is requested before any tab is clicked.
 */
package app.sdk.platform.core.module.icon.floating.menu;

import android.os.MessageQueue;

import app.util2.UrlEncoder;

public class PreloadIdleHandler implements MessageQueue.IdleHandler {

    public final MenuPanel owner;

    public PreloadIdleHandler(MenuPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean queueIdle() {
        // Skips the load if the panel has been destroyed; returning false on both paths removes
        // the handler after a single call.
        if (owner.destroyed) {
            return false;
        }

        // Preload the first tab's page
        String defaultUrl = owner.items.get(0).jumpUrl;
        // owner.items must contain at least one item here.
        String query = "isPreloadUrl=1&uniq_id=" + owner.items.get(0).uniqId
                + "&" + "tabName" + "="
                + UrlEncoder.encode(owner.items.get(0).title);
        defaultUrl = UrlEncoder.appendParams(defaultUrl, query);

        owner.loadH5Url(defaultUrl);

        return false; // Set to true to keep the handler.
    }
}
