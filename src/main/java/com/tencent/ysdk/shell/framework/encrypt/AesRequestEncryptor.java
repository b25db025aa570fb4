/*
 * Encrypts a request string with AES in CBC mode with PKCS5 padding and returns the ciphertext
 * encoded by CodecUtil. The AES key is derived from the caller's key plus a fixed salt, and the IV
 * is fixed. An empty key or input, or any exception, yields an empty string; exceptions are also
 * logged and reported.
 */
package com.tencent.ysdk.shell.framework.encrypt;

import android.text.TextUtils;

import app.report2.ReportHelper;
import app.util.hex.FileNameUtil;

import app.util.hex.CodecUtil;
import app.storage.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesRequestEncryptor implements RequestEncryptor {
    private static final String ALGO_NAME = "AES/CBC/PKCS5Padding";
    private static final String ENCODING = "UTF-8";

    @Override
    public String encrypt(String key, String ins) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(ins)) {
            return "";
        }
        byte[] content;
        try {
            // AES key: first 16 chars of the upper-cased hash of key plus salt
            String pwd = key + "YOUR_KEY_SALT";
            String md5Str = FileNameUtil.md5(pwd).toUpperCase().substring(0, 16);
            // AES needs a 16, 24 or 32 byte key; 16 single-byte characters make a 128-bit key.
            byte[] data = md5Str.getBytes(ENCODING);
            byte[] initVec = "YOUR_AES_IV_HERE".getBytes(ENCODING);
            byte[] instr = ins.getBytes(ENCODING);
            Cipher.getMaxAllowedKeyLength(ALGO_NAME);
            SecretKeySpec keyspec = new SecretKeySpec(data, "AES");
            Cipher cipher = Cipher.getInstance(ALGO_NAME);
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, keyspec, new IvParameterSpec(initVec));
            content = cipher.doFinal(instr);
        } catch (Exception e) {
            Logger.e("HttpRequestEncryptImpl", e);
            ReportHelper.reportFailure((String) null, e);
            return "";
        }
        return CodecUtil.encode(content);
    }
}
