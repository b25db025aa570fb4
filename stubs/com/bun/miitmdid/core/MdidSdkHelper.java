package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the OAID service (the phone maker's identifier service is not here): the OAID is a UUID
 * made from this device's ANDROID_ID and the asking package, so it stays the same on one device; the
 * answer comes at once.
 */
public final class MdidSdkHelper {
    public static final int INIT_OK = 0;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String oaid = UUID.nameUUIDFromBytes((androidId + "/" + context.getPackageName())
                .getBytes(StandardCharsets.UTF_8)).toString();
        // This always reports support at once, while the real service may refuse.
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return INIT_OK;
    }
}
