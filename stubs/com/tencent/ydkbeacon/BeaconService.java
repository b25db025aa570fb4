package com.tencent.ydkbeacon;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the beacon event-reporting service that the SDK's "stat" module sends its events
 * to. It uploads nothing: once started it keeps every event it is sent, in order, where a test can
 * read it (getEvents). Before start it refuses events.
 */
public final class BeaconService {
    private static final BeaconService INSTANCE = new BeaconService();

    /** One event as the service received it. */
    public static final class Event {
        public final String code;
        public final boolean success;
        public final long duration;
        public final long time;
        public final Map<String, String> params;

        Event(String code, boolean success, long duration, long time, Map<String, String> params) {
            this.code = code;
            this.success = success;
            this.duration = duration;
            this.time = time;
            this.params = params;
        }
    }

    private final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    private Context context;

    public static BeaconService getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Context ctx, String appKey) {
        if (appKey == null || appKey.isEmpty()) {
            Log.e("beacon", "beacon: no appkey !! ");
        }
        context = ctx;
    }

    public synchronized boolean report(String code, boolean success, long duration, long time, Map<String, String> params) {
        if (context == null || code == null || code.isEmpty()) {
            return false;
        }
        events.add(new Event(code, success, duration, time, new HashMap<>(params)));
        return true;
    }

    public List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public void clear() {
        events.clear();
    }
}
