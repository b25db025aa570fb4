/*
 * Parameters InstructionEvent reads to report an executed rule: name, trace id, execution time,
 * platform and openId.
 */
package app.zenvario.judge.api.param;

import com.tencent.ysdk.framework.common.ePlatform;

public class InstructionReport {

    public String ruleName;

    public String instrTraceId;

    public int execTime;

    public ePlatform platform;

    public String openId;

}
