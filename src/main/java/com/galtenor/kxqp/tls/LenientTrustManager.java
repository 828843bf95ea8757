/*
 * Decides trust for a TLS server chain in two stages. First it runs date and self-signature checks
 * on each certificate, which only write warnings to the log. Then it passes the whole chain to the
 * platform's default X509 trust manager, whose verdict stands. Only an empty chain, a failure of
 * that default manager, or a failure to obtain it can reject the server. createSocketFactory
 * installs one instance into a fresh TLS SSLContext. defaultTrustManager builds a new
 * TrustManagerFactory on each server check.
 */
package com.galtenor.kxqp.tls;

import android.util.Log;

import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A x509TrustManager that logs validity and signature problems of the
 * server chain and then checks it against the platform's default trust store.
 * 
 */
public class LenientTrustManager implements X509TrustManager {

    /** 
     * Create a SSLSocketFactory that uses this trust manager
     */
    public static SSLSocketFactory createSocketFactory() 
        throws NoSuchAlgorithmException, KeyManagementException
    {
        // Create the trust manager
        TrustManager[] trustAllCerts = new TrustManager[] { 
            new LenientTrustManager() 
        };
 
        // Install the trust manager
        SSLContext sc = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, and this instance is the
        // context's only trust manager.
        sc.init(null, trustAllCerts, new java.security.SecureRandom());
        // Each call builds a new SSLContext, so factories from separate calls keep separate
        // session caches.
        return sc.getSocketFactory();
    }

    /** Returns the platform's default X509 trust manager. */
    private static X509TrustManager defaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's system trust store.
        factory.init((KeyStore) null);
        // Returns the first X509TrustManager the factory offers.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new KeyStoreException("No X509TrustManager available");
    }

    /** {@inheritDoc} */
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[]{};
    }

    /** {@inheritDoc} */
	public void checkClientTrusted(X509Certificate[] certs, String authType)
			throws CertificateException {
	}

    /**
     * {@inheritDoc}
     *
     * Logs problems found in the chain, then lets the default trust manager decide.
     */
	public void checkServerTrusted(X509Certificate[] certs, String authType)
			throws CertificateException {
        // A null or empty chain is rejected at once, before any per-certificate logging.
        if (certs == null || certs.length == 0) {
            throw new CertificateException("Empty server certificate chain");
        }

        for (X509Certificate cert: certs) {
            try {
                // Compares the validity dates with the current time. Failures are only logged, and
                // the loop goes on to the next certificate.
                cert.checkValidity();
            } catch (CertificateExpiredException e) {
                Log.w("X509TrustManager", "checkServerTrusted: CertificateExpiredException:" + e.getLocalizedMessage());
            } catch (CertificateNotYetValidException e) {
                Log.w("X509TrustManager", "checkServerTrusted: CertificateNotYetValidException:" + e.getLocalizedMessage());
            }
            try {
                // Checks each certificate against its own public key, which succeeds only for
                // self-signed certificates. A leaf signed by an intermediate fails with
                // SignatureException, which is logged and not thrown.
                cert.verify(cert.getPublicKey());
            } catch (CertificateExpiredException e) {
                Log.w("X509TrustManager", "checkServerTrusted: CertificateExpiredException:" + e.getLocalizedMessage());
            } catch (CertificateNotYetValidException e) {
                Log.w("X509TrustManager", "checkServerTrusted: CertificateNotYetValidException:" + e.getLocalizedMessage());
            } catch (CertificateException e) {
                Log.w("X509TrustManager", "Throw checkClientTrusted: " + e.getLocalizedMessage());
            } catch (NoSuchAlgorithmException e) {
                Log.w("X509TrustManager", "checkServerTrusted: NoSuchAlgorithmException:" + e.getLocalizedMessage());
            } catch (InvalidKeyException e) {
                Log.w("X509TrustManager", "checkServerTrusted: InvalidKeyException:" + e.getLocalizedMessage());
            } catch (NoSuchProviderException e) {
                Log.w("X509TrustManager", "checkServerTrusted: NoSuchProviderException:" + e.getLocalizedMessage());
            } catch (SignatureException e) {
                Log.w("X509TrustManager", "checkServerTrusted: SignatureException:" + e.getLocalizedMessage());
            } catch (Exception e) {
            }
        }

        try {
            // The default manager makes the decision. Any CertificateException it throws
            // propagates and fails the handshake, even for chains that passed the logging checks
            // above.
            defaultTrustManager().checkServerTrusted(certs, authType);
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            // Setup failures are wrapped so the method keeps to its declared CertificateException.
            throw new CertificateException(e);
        }
	}
}
