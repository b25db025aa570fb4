package app.torvatec;

import android.content.Intent;

import app.torvatec.impl.TorvaTecData;

import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;

/**
 * Implemented by the module registered as "torvaTec". TorvaTecManager forwards the game-facing
 * calls here.
 */
public interface TorvaTecModule {
    void handleIntent(Intent intent);

    String getYybParam();

    boolean checkTorvaTec();

    void regOnTorvaTecListener(OnLaunchGiftListener onTorvaTecListener);

    void setGameUID(String gameUID);

    void showTorvaTecView();

    void sendTorvaTec(TorvaTecData torvaTecData);

    String getGameUid();
}
