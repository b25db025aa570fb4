package com.tencent.ysdk.hadeslib;

/** Stand-in for the Hades security library's report callback: told of each unsafe-pay finding. */
public interface HadesListener {
    void doReport(String retDetail, String fullUrl);
}
