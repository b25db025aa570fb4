/*
 * Schedules message items for display. Each item becomes a MsgShowTask posted on looper 0 after
 * its show-after delay and is handed to the MsgWindowController this dispatcher was built with.
 */
package app.msgbox.display;

import android.os.Handler;
import android.os.Looper;

import app.storage.Logger;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.SdkConfig;

public class MsgBoxDispatcher implements MsgBoxEventListener, MsgBoxController.MsgBoxHost {
    public MsgWindowApi callback;

    public MsgBoxDispatcher(MsgWindowApi callback) {
        this.callback = callback;
    }

    public void scheduleShow(MsgItem item) {
        // The cast needs the callback to be a MsgWindowController, as MsgBoxModuleImpl passes, and
        // it runs even for a null item.
        final MsgWindowController controller = (MsgWindowController) callback;
        if (item == null) {
            Logger.warn("YSDK MSGBOX", "Msg is null please check it");
        } else {
            Looper looper = SdkConfig.getInstance().getLooper(0);
            Handler handler = new Handler(looper);
            // 延迟展示，负数按立即展示处理
            long delay = item.getShowAfterSec() * 1000L;
            long safeDelay = delay < 0L ? 0L : delay;
            handler.postDelayed(new MsgShowTask(controller, item), safeDelay);
        }
    }

    @Override
    public void a() {
    }
}
