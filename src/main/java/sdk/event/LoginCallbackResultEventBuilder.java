package sdk.event;

/** What LoginCallbackResultEvent's constructor takes; its callers pass null and set the event's data. */
public class LoginCallbackResultEventBuilder {
}
