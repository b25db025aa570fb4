package com.tencent.ysdk.shell.framework.encrypt;

/**
 * Makes a request's "sf" value: its extra parameters ("k=v&k=v") encrypted with the request's
 * timestamp as the key, so the server can read them back.
 */
public class ParamSigner {
    private static volatile ParamSigner instance;
    /**
     * One encryptor shared by all callers of the singleton.
     */
    private final RequestEncryptor encryptor = new AesRequestEncryptor();

    public static ParamSigner getInstance() {
        if (instance == null) {
            synchronized (ParamSigner.class) {
                if (instance == null) {
                    instance = new ParamSigner();
                }
            }
        }
        return instance;
    }

    /**
     * timestamp is the key and must be the one sent with the request; with another, the server
     * cannot read the parameters back.
     */
    public String sign(String timestamp, String params) {
        return encryptor.encrypt(timestamp, params);
    }
}
