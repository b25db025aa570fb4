package com.tencent.ysdk.shell.framework.encrypt;

/** Encrypts a request's text with a key (AesRequestEncryptor: AES, hex out). */
public interface RequestEncryptor {
    /**
     * Returns the text of in encrypted under key.
     */
    String encrypt(String key, String in);
}
