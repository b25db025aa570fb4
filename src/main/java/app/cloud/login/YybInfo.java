/*
 * Holds a guid and plugin version read from the "yyb_extra" object, where a version of 0 means
 * absent or non-numeric. EMPTY is the shared default.
 */
package app.cloud.login;

public class YybInfo {
    public String guid = "";
    public int yybPluginVersion;
    public static final YybInfo EMPTY = new YybInfo();

    @Override
    public String toString() {
        return "YybInfo{guid='" + guid + '\'' +
                ", yybPluginVersion=" + yybPluginVersion +
                '}';
    }
}
