package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the OAID (mobile device identifier) service's id holder.
 */
public interface IdSupplier {
    String getOAID();
}
