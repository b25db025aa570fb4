package com.tencent.msdk.dns;

import android.content.Context;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

/**
 * Stand-in for the HTTP-DNS resolver library: it resolves host names with this machine's own
 * resolver. getAddrByName answers "ipv4;ipv6", with "0" for a family that has no address.
 */
public class MSDKDnsResolver {
    private static final MSDKDnsResolver INSTANCE = new MSDKDnsResolver();

    public static MSDKDnsResolver getInstance() {
        return INSTANCE;
    }

    /**
     * Empty here: all arguments are ignored, unlike the library's setup.
     */
    public void init(Context context, String appKey, boolean debug, int timeoutMs) {
    }

    public void WGSetDnsOpenId(String openId) {
    }

    public String getAddrByName(String host) {
        String v4 = "0";
        String v6 = "0";
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address instanceof Inet4Address && "0".equals(v4)) {
                    v4 = address.getHostAddress();
                } else if (address instanceof Inet6Address && "0".equals(v6)) {
                    v6 = address.getHostAddress();
                }
            }
        } catch (Exception e) {
            // unknown host: no address
        }
        return v4 + ";" + v6;
    }
}
