package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;

/** Receives the answer of a real-name certification query. */
public interface QueryCertificationCallback {
    void onResult(CertificationRect rect);
}
