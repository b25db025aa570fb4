package app.crypto;

import android.util.Log;

public class RsaUtils {

    public static String key = "";

    public static String encrypt(String srcClear) {
        try {
            return d.c.c.a.a_2.l(RsaCipher.encryptWithPublicKey(srcClear.getBytes(), key));
        } catch (Exception e) {
            Log.d("RSA", "" + e);
            return null;
        }
    }

    public static String decrypt(String cipherText) {
        try {
            byte[] bytes = RsaCipher.decryptWithPublicKey(d.c.c.a.a_2.h(cipherText), key);
            return new String(bytes);
        } catch (Exception e) {
            Log.d("RSA", "" + e);
            e.printStackTrace();
        }
        return null;
    }
}
