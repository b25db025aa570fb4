/*
 * Values shown in DebugDialog's identity labels. Each defaults to an empty string, with a shared
 * EMPTY instance.
 */
package app.cloud.login;

public class DebugInfo {
    public String guid = "";
    public String deviceId = "";
    public String extraData = "";
    public String openId = "";
    public static final DebugInfo EMPTY = new DebugInfo();

}
