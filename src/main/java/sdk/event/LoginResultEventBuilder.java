package sdk.event;

/** What LoginResultEvent's constructor takes; its callers pass null and set the event's data. */
public class LoginResultEventBuilder {
}
