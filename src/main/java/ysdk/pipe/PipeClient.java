/*
 * Sends numbered events with parameter maps over a bound binder service and receives events back
 * from it. sendEvent forwards at once when the service interface is present; otherwise it asks to
 * bind and queues the event in pendingEvents. onServiceConnected stores the interface, registers a
 * callback that hands inbound events to SdkUtils.handlePipeEvent, and replays the queue through
 * sendEvent. onServiceDisconnected clears the interface, so later events queue again.
 */
package ysdk.pipe;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import com.tencent.pipe.IPipeInterface;
import app.report.SdkUtils;
import app.storage.Logger;
import com.tencent.ysdk.shell.framework.SdkConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PipeClient implements ServiceConnection {
    public IPipeInterface pipeService;
    public boolean connected = false;
    public static PipeClient instance;
    public List pendingEvents = new ArrayList();

    public void sendEvent(int event_type, Map extra_param_map) {
        try {
            if (extra_param_map == null) {
                // A null map is replaced by an empty one, so neither the service nor the queue
                // sees null.
                extra_param_map = new HashMap();
            }

            if (pipeService != null) {
                pipeService.sendEvent(event_type, extra_param_map);
                Logger.d("pipe_sandbox", "event : " + event_type + " has send");
            } else {
                // not connected yet: request the bind and cache the event until the service connects
                Logger.d("pipe_sandbox", "service not connect");
                // connected turns true only in onServiceConnected, so each event sent before the
                // bind completes repeats the bind request.
                if (!connected) {
                    Context context = SdkConfig.getInstance().getContext();
                    Logger.d("pipe_sandbox", "request bind pipe service");
                    Intent intent = new Intent();
                    intent.setAction("com.tencent.ysdk.framework.communicate.PipeService");
                    intent.setPackage("com.tencent.android.qqdownloader");
                    // Flag 1 is Context.BIND_AUTO_CREATE, which starts the service if it is not
                    // running.
                    context.bindService(intent, PipeClient.getInstance(), 1);
                }

                if (!pendingEvents.add(new Pair(event_type, extra_param_map))) {
                    return;
                }

                Logger.d("pipe_sandbox", "event:" + event_type + " has cached");
            }
        } catch (RemoteException e) {
            // A failed remote call is logged, and the event is not queued for retry.
            Logger.e("pipe_sandbox", e);
        }
    }

    public static PipeClient getInstance() {
        if (instance == null) {
            instance = new PipeClient();
        }

        return instance;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.d("pipe_sandbox", "pipe service has connected");
        connected = true;
        pipeService = IPipeInterface.Stub.asInterface(service);
        if (pipeService != null) {
            // The app store's events (such as a sandbox pay's result) come back through this pipe.
            try {
                pipeService.registerCallback(new IPipeInterface.Stub() {
                    @Override
                    public void sendEvent(int eventType, Map params) {
                        SdkUtils.handlePipeEvent(eventType, params);
                    }
                });
            } catch (RemoteException e) {
                Logger.e("pipe_sandbox", e);
            }
        }

        // The replay calls sendEvent while iterating; with pipeService now set, sendEvent sends
        // directly and never adds to the list, so removal through the iterator is the only change
        // to the list during the loop.
        if (!pendingEvents.isEmpty() && pipeService != null) {
            Iterator iterator = pendingEvents.iterator();

            while (iterator.hasNext()) {
                Pair pair = (Pair)iterator.next();
                sendEvent((Integer)pair.first, (Map)pair.second);
                iterator.remove();
            }
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        pipeService = null;
        connected = false;
    }
}
