package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Broadcasts inside the app. A receiver is entered in both maps (as MsgPushReceiver does, under the
 * lock on receiversMap); sendBroadcast hands an intent to each receiver whose filter matches it,
 * on the main thread.
 */
public class LocalBroadcastHub {
    public static LocalBroadcastHub instance;

    /** Per receiver: its entries. */
    public final HashMap<BroadcastReceiver, ArrayList<ReceiverEntry>> receiversMap = new HashMap<>();
    /** Per action: the entries whose filter names it. */
    public final HashMap<String, ArrayList<ReceiverEntry>> receiversByAction = new HashMap<>();

    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static class ReceiverEntry {
        public final IntentFilter filter;
        public final BroadcastReceiver receiver;

        public ReceiverEntry(IntentFilter filter, BroadcastReceiver receiver) {
            this.filter = filter;
            this.receiver = receiver;
        }
    }

    public LocalBroadcastHub(Context context) {
        this.context = context;
    }

    public static synchronized LocalBroadcastHub getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton holds no activity; the given
            // context is only the fallback.
            Context app = context.getApplicationContext();
            instance = new LocalBroadcastHub(app != null ? app : context);
        }
        return instance;
    }

    /** false when no receiver's filter matches the intent. */
    public boolean sendBroadcast(final Intent intent) {
        // Targets are collected under the lock but called after it is released, so onReceive can
        // register or unregister without holding receiversMap.
        final ArrayList<BroadcastReceiver> targets = new ArrayList<>();
        synchronized (receiversMap) {
            ArrayList<ReceiverEntry> entries = receiversByAction.get(intent.getAction());
            if (entries != null) {
                // The MIME type is resolved once per intent, because filter.match needs it for
                // filters that name a data type.
                String type = intent.resolveTypeIfNeeded(context.getContentResolver());
                for (ReceiverEntry entry : entries) {
                    // match returns a negative code on a mismatch and a non-negative match
                    // category otherwise.
                    if (entry.filter.match(intent.getAction(), type, intent.getScheme(), intent.getData(),
                            intent.getCategories(), "LocalBroadcastHub") >= 0) {
                        targets.add(entry.receiver);
                    }
                }
            }
        }
        if (targets.isEmpty()) {
            return false;
        }
        // Delivery is always posted, so it is asynchronous even when sent from the main thread.
        // Every target gets the same intent object.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver receiver : targets) {
                    receiver.onReceive(context, intent);
                }
            }
        });
        return true;
    }
}
