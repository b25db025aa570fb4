/*
 * Remote event that carries a public data string under the login-result type; callers assign data
 * directly.
 */
package sdk.event;

/**
 * 登录结果
 */
public class LoginResultEvent extends RemoteEvent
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
        return "YSDK_LOGIN_RESULT_EVENT";
    }

    public LoginResultEvent(LoginResultEventBuilder builder)
    {
    }
}
