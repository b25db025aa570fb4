/*
 * Turns strings into Base64 RSA ciphertext and back through RsaCipher, using the shared static
 * key. Any exception is logged and becomes a null result, so callers must check for null.
 */
package app.crypto;

import android.util.Base64;
import android.util.Log;

public class RsaUtils {

    /**
     * Read on every call; it must hold the Base64 public key before either method runs.
     */
    public static String key = "";

    public static String encrypt(String srcClear) {
        try {
            // Uses the platform default charset, and NO_WRAP keeps the Base64 output on one line.
            return Base64.encodeToString(RsaCipher.encryptWithPublicKey(srcClear.getBytes(), key), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.d("RSA", "" + e);
            return null;
        }
    }

    public static String decrypt(String cipherText) {
        try {
            byte[] bytes = RsaCipher.decryptWithPublicKey(Base64.decode(cipherText, Base64.DEFAULT), key);
            return new String(bytes);
        } catch (Exception e) {
            Log.d("RSA", "" + e);
            e.printStackTrace();
        }
        return null;
    }
}
