/*
 * Carries a caller-assigned data string as a remote event tagged with the SDK init-result type.
 */
package sdk.event;

/**
 * 初始化结果
 */
public class CgInitResultEvent extends RemoteEvent
{
    public String data;

    @Override
    public String getData()
    {
        return data;
    }

    @Override
    public String getEventType()
    {
        return "YSDK_CG_INIT_RESULT_EVENT";
    }
}
