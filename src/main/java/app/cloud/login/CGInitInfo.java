/*
 * Carries initial cloud-game settings: a guid, a dynamic-OkHttp flag, the login mode (default 6,
 * the GameInnerLoginHandler key in HandlerRegistry) and identity info, with EMPTY as a shared
 * default.
 */
package app.cloud.login;

public class CGInitInfo {
    public String guid="";
    public boolean dynamicLoadOkhttp=false;
    public int loginMode = 6;
    public YybIdentityInfo yybIdentityInfo  = YybIdentityInfo.EMPTY;

    public static final CGInitInfo EMPTY = new CGInitInfo();

    @Override
    public String toString() {
        return "CGInitInfo{" +
                "guid='" + guid + '\'' +
                ", dynamicLoadOkhttp=" + dynamicLoadOkhttp +
                ", loginMode=" + loginMode +
                ", yybIdentityInfo=" + yybIdentityInfo +
                '}';
    }
}
