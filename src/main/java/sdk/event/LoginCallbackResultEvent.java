/*
 * Remote event that carries a public data string under the login-callback-result type; callers
 * assign data directly.
 */
package sdk.event;

/**
 * 登录回执结果
 */
public class LoginCallbackResultEvent extends RemoteEvent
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
        return "YSDK_LOGIN_CALLBACK_RESULT_EVENT";
    }

    public LoginCallbackResultEvent(LoginCallbackResultEventBuilder builder)
    {
    }
}
