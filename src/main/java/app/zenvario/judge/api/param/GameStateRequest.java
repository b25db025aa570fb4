/*
 * Parameters that GameStateEvent puts into its query; visitorSwitch stays -1 unless set.
 */
package app.zenvario.judge.api.param;

import com.tencent.ysdk.framework.common.ePlatform;

public class GameStateRequest {

    public int factType;

    public int duration;

    public ePlatform platform;

    public String openId;
    public int visitorSwitch = -1;
}
