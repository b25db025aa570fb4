/*
 * Command returned for null, malformed or duplicate messages; execute only writes a debug log.
 */
package ysdk.cloudgame.command;

import static app.util.TextHelper.newBuilder;

import android.text.TextUtils;

import app.storage.Logger2;

/**
 * 默认命令
 *
 */
public class DefaultCommand extends Command {

    /**
     * Shared instance with null data, so as constructed it logs the fixed empty-data text.
     */
    public static final DefaultCommand DEFAULT = new DefaultCommand();

    public DefaultCommand() {
        super(null);
    }

    @Override
    public void execute() {
        String dataStr = "default command : empty data";
        if (!TextUtils.isEmpty(data)) {
            dataStr = newBuilder("clientCommand= ").append(data).toString();
        }
        Logger2.logDebug("YSDK_CG_LOGIN", dataStr);
    }
}
