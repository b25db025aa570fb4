package com.tencent.pipe;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * Stand-in for the app store's (YYB) pipe service interface (AIDL com.tencent.pipe.IPipeInterface):
 * the game sends its sandbox events through it. The app store is not here, so only a service in
 * this process (a Stub) is reached; a binder of another process gives null. The game registers its
 * own pipe (registerCallback), through which the app store sends its events back.
 */
public interface IPipeInterface extends IInterface {
    void sendEvent(int eventType, Map params) throws RemoteException;

    void registerCallback(IPipeInterface callback) throws RemoteException;

    abstract class Stub extends Binder implements IPipeInterface {
        private static final String DESCRIPTOR = "com.tencent.pipe.IPipeInterface";
        /** The game's pipe, registered by the game. */
        public IPipeInterface callback;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPipeInterface asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            // A remote binder gives null here; AIDL's generated Stub wraps it in a Proxy.
            return local instanceof IPipeInterface ? (IPipeInterface) local : null;
        }

        @Override
        public void registerCallback(IPipeInterface callback) {
            this.callback = callback;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
