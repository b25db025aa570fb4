/*
 * Provides an X509TrustManager singleton that forwards all three checks to a delegate taken from a
 * TrustManagerFactory. Construction tries a JKS store loaded from the file "trustedCerts" with the
 * SunX509 factory from SunJSSE. If the JKS key store type is unavailable, it falls back to the
 * platform's default trust. Any failure during construction makes getInstance return null, and the
 * next call tries again.
 */
package com.tencent.ysdk.shell.framework.http;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CertTrustManager implements X509TrustManager {
    private static volatile CertTrustManager instance;
    public X509TrustManager delegate;

    private CertTrustManager() throws Exception {
        KeyStore trustStore = null;
        try {
            // Only this lookup falls back on failure; once a JKS store exists, errors opening the
            // file, loading it or finding the provider propagate out of the constructor.
            trustStore = KeyStore.getInstance("JKS");
        } catch (Exception e) {
            e.printStackTrace();
        }
        TrustManagerFactory tmf;
        TrustManager[] trustManagers;
        if (trustStore != null) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream("trustedCerts");
                trustStore.load(fis, "passphrase".toCharArray());
                tmf = TrustManagerFactory.getInstance("SunX509", "SunJSSE");
                tmf.init(trustStore);
                trustManagers = tmf.getTrustManagers();
            } finally {
                if (fis != null) {
                    fis.close();
                }
            }
        } else {
            tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            trustManagers = tmf.getTrustManagers();
        }
        // The first X509TrustManager in the array becomes the delegate; if there is none, the
        // exception makes getInstance return null.
        for (int i = 0; i < trustManagers.length; i++) {
            if (trustManagers[i] instanceof X509TrustManager) {
                this.delegate = (X509TrustManager) trustManagers[i];
                return;
            }
        }
        throw new Exception("Couldn't initialize");
    }

    /**
     * Double-checked locking on the volatile field builds the instance once. A failed build leaves
     * it null, so callers must handle null, and each later call retries.
     */
    public static CertTrustManager getInstance() {
        if (instance == null) {
            synchronized (CertTrustManager.class) {
                if (instance == null) {
                    try {
                        instance = new CertTrustManager();
                    } catch (Exception e) {
                        e.printStackTrace();
                        instance = null;
                    }
                }
            }
        }
        return instance;
    }

    @Override // javax.net.ssl.X509TrustManager
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // delegate is set before the constructor returns, so these forwards never see it null.
        this.delegate.checkClientTrusted(chain, authType);
    }

    @Override // javax.net.ssl.X509TrustManager
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        this.delegate.checkServerTrusted(chain, authType);
    }

    @Override // javax.net.ssl.X509TrustManager
    public X509Certificate[] getAcceptedIssuers() {
        return this.delegate.getAcceptedIssuers();
    }
}
