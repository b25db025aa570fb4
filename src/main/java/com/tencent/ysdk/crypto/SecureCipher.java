package com.tencent.ysdk.crypto;

import app.util.hex.CodecUtil;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption of the SDK's locally stored values under a device key. The AES key is the
 * MD5 of the given key bytes; the text form is hex of IV followed by the cipher text.
 */
public class SecureCipher {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private final SecretKeySpec key;

    public SecureCipher(byte[] keyBytes) throws Exception {
        this.key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(keyBytes), "AES");
    }

    /** Hex of the IV and the cipher text; null on failure. */
    public String encrypt(byte[] plain) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The IV is derived from the key and the text, so a value always encrypts alike and a
            // stored column can be looked up by its encrypted value.
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key.getEncoded(), "HmacMD5"));
            byte[] iv = mac.doFinal(plain);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain);
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return CodecUtil.encode(out);
        } catch (Exception e) {
            return null;
        }
    }

    /** The plain bytes of a text made by encrypt; null when the text is not one. */
    public byte[] decrypt(String text) {
        try {
            byte[] all = HexCodec.decode(text);
            if (all.length <= 16) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(all, 0, 16));
            return cipher.doFinal(all, 16, all.length - 16);
        } catch (Exception e) {
            return null;
        }
    }
}
