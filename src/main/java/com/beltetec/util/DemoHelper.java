package com.beltetec.util;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Asks the OAID service for this device's advertising id and hands it to the listener.
 */
public class DemoHelper implements IIdentifierListener {
    public interface OaidListener {
        default void onIdsValid(String oaid) {
        }
    }

    private final OaidListener listener;

    public DemoHelper(OaidListener listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (isSupport && supplier != null) {
            listener.onIdsValid(supplier.getOAID());
        }
    }
}
