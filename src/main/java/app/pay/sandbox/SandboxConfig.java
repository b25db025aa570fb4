package app.pay.sandbox;

/**
 * What the sandbox host (YYB) told the SDK: set by SdkUtils.handlePipeEvent (event 1 marks the
 * sandbox, event 16 brings the session) and by OfferConfigCallback (the sandbox pay offer), read
 * by the login and pay modules.
 */
public class SandboxConfig {
    /** True once the host has marked this game as running in its sandbox. */
    public static boolean enabled = false;
    /** The sandbox host's package name. */
    public static String packageName = "";
    /**
     * Both stay empty until the host sends event 16; they belong to that one session.
     */
    public static String sessionType = "";
    public static String sessionId = "";
    /** The sandbox pay offer and its Midas key. */
    public static String offerId = "";
    /**
     * Empty until OfferConfigCallback sets the offer.
     */
    public static String midasKey = "";
}
