package com.tencent.ysdk.module.launchgift;

/** The game's entry to the launch gift. */
public interface ILaunchGiftApi {
    boolean checkTorvaTec();

    void regOnTorvaTecListener(OnLaunchGiftListener listener);

    void setGameUID(String gameUID);

    void showTorvaTecView();
}
