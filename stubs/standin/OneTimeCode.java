package standin;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The one-time sign-in codes that the WeChat and cloud-game stand-ins hand out:
 * "expiry.account.nonce.signature", signed for one app under the stand-in's key, redeemed once.
 */
public final class OneTimeCode {
    private final String key;
    private final Set<String> redeemed = Collections.synchronizedSet(new HashSet<String>());

    public OneTimeCode(String key) {
        this.key = key;
    }

    /** A new code of account for appId, good for lifetime seconds. */
    public String issue(String appId, String account, long lifetime) {
        String body = (System.currentTimeMillis() / 1000 + lifetime) + "." + account + "." + Long.toHexString(System.nanoTime());
        return body + "." + Hmac.hex(key, "code|" + appId + "|" + body);
    }

    /** The account of an unexpired code issued for appId, once per code; null for any other code. */
    public String redeem(String appId, String code) {
        int last = code == null ? -1 : code.lastIndexOf('.');
        if (last <= 0) {
            return null;
        }
        String body = code.substring(0, last);
        String[] parts = body.split("\\.");
        if (parts.length != 3 || !code.substring(last + 1).equals(Hmac.hex(key, "code|" + appId + "|" + body))) {
            return null;
        }
        try {
            if (Long.parseLong(parts[0]) < System.currentTimeMillis() / 1000) {
                return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return redeemed.add(code) ? parts[1] : null;
    }
}
