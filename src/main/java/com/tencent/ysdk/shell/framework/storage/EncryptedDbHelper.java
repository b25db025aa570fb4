/*
 * Static helpers that move values between ContentValues and Cursor rows, with an encrypted variant
 * for strings. getCipher lazily creates one SecureCipher from the key that loadCipherKey derives,
 * and every encrypt and decrypt call shares it. Values written through putEncryptedString must be
 * read back with getDecryptedString or decrypt.
 */
package com.tencent.ysdk.shell.framework.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.ysdk.crypto.HexCodec;
import com.tencent.ysdk.crypto.SecureCipher;
import com.tencent.ysdk.shell.framework.SdkConfig;

import base.device.DeviceInfo2;

public abstract class EncryptedDbHelper {

    /**
     * Lazily created shared cipher. It is public and static, so assigning it elsewhere changes the
     * key for all later reads and writes.
     */
    public static SecureCipher cipher = null;

    public static void putInt(ContentValues contentValues, String key, int value) {
        contentValues.put(key, value);
    }

    public static void putLong(ContentValues contentValues, String key, long value) {
        contentValues.put(key, value);
    }

    /**
     * Looks the column up by name, so the key must be in the cursor's projection.
     */
    public static long getLong(Cursor cursor, String key) {
        return cursor.getLong(cursor.getColumnIndex(key));
    }

    /**
     * Null or empty input is stored as the empty string, never as null.
     */
    public static void putString(ContentValues contentValues, String key, String value) {
        contentValues.put(key, TextUtils.isEmpty(value) ? "" : value);
    }

    public static String getString(Cursor cursor, String key) {
        return cursor.getString(cursor.getColumnIndex(key));
    }

    /**
     * Null or empty input is stored as the empty string without touching the cipher. Encryption
     * uses the platform default charset, as does decrypt when it rebuilds the string.
     */
    public static void putEncryptedString(ContentValues contentValues, String key, String value) {
        try {
            String encryptedStr = TextUtils.isEmpty(value) ? "" : getCipher().encrypt(value.getBytes());
            if (TextUtils.isEmpty(encryptedStr)) {
                encryptedStr = TextUtils.isEmpty(value) ? "" : value;
            }
            contentValues.put(key, encryptedStr);
        } catch (Exception e) {
            e.printStackTrace();
            contentValues.put(key,value);
        }
    }

    /** The stored form of a value put with putEncryptedString: look its rows up by it. */
    public static String encrypt(String value) {
        ContentValues contentValues = new ContentValues();
        putEncryptedString(contentValues, "value", value);
        return contentValues.getAsString("value");
    }

    public static String getDecryptedString(Cursor cursor, String key) {
        String encryptedStr = cursor.getString(cursor.getColumnIndex(key));

        return decrypt(encryptedStr);
    }


    /**
     * Null or empty input is returned unchanged. When the cipher returns null bytes or throws, the
     * input text itself is returned, so a value that is not ciphertext reads back as stored.
     */
    public static String decrypt(String encryptedStr) {
        try {

            if (!TextUtils.isEmpty(encryptedStr)) {
                byte[] decryptBytes = getCipher().decrypt(encryptedStr);
                String str = decryptBytes != null ? new String(decryptBytes) : encryptedStr;
                return str;
            } else {
                return encryptedStr;
            }

        } catch (Exception e) {
            e.printStackTrace();
            //兼容异常
            return encryptedStr;
        }
    }

    //密钥取自设备标识的十六进制解码
    public static byte[] loadCipherKey() {
        String iD = "";
        try {
            iD = DeviceInfo2.getKey(SdkConfig.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] key = new byte[0];
        try {
            key = HexCodec.decode(iD);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }


    /**
     * Creation is retried on each call until it succeeds. A failure is only printed, so null can
     * be returned, and the try blocks in the callers catch the resulting exception.
     */
    public static SecureCipher getCipher() {
        try {
            if (cipher == null) {
                cipher = new SecureCipher(loadCipherKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipher;
    }
}
