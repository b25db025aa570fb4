package com.tencent.ysdk.framework.verification;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The SDK version from which an API is available. */
@Retention(RetentionPolicy.RUNTIME)
public @interface YSDKSupportVersion {
    String[] value();
}
