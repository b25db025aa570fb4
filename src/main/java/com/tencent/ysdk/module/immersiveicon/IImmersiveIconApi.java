package com.tencent.ysdk.module.immersiveicon;

import java.util.HashMap;

/** The game's entry to the immersive icon: run a feature by tag, hear red-point changes. */
public interface IImmersiveIconApi {
    String getIconVersion();

    void performFeature(String tag);

    void performFeature(String tag, HashMap extraData);

    void regOnStateChangeListener(OnStateChangeListener listener);
}
