/*
 * Tests CertificateUtils against a CA certificate, a leaf certificate that the CA signed, and a
 * leaf signature over "hello". cert() builds the certificates with the platform X.509 factory, so
 * the chain and signature checks run on real keys. The parsing, key store and name-matching
 * helpers are shown stopping early.
 */
package com.huawei.hms.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CertificateUtilsTest {
    /** A self-signed CA ("CN=Test Root") and an end certificate that it signed ("CN=Test Leaf, O=Test"), both EC P-256. */
    static final String ROOT = "MIIBkDCCATWgAwIBAgIUQ1DHYonouVxd7V6uvt0Xin27OZ4wCgYIKoZIzj0EAwIwFDESMBAGA1UEAwwJVGVzdCBSb290MCAXDTI2MTIxNjA2MjUyM1oYDzIxMjYxMTIyMDYyNTIzWjAUMRIwEAYDVQQDDAlUZXN0IFJvb3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATW1x8HdOpx8QgyPQ02FbC2pEBmr1p+fI62iSaa+P86fZEhs3qRTtdywVPNeTZWgaiyZA1PmZdszhIQDcyrVaYio2MwYTAdBgNVHQ4EFgQUcRH63/fpt57qEeA1/oRkfIT1GcswHwYDVR0jBBgwFoAUcRH63/fpt57qEeA1/oRkfIT1GcswDwYDVR0TAQH/BAUwAwEB/zAOBgNVHQ8BAf8EBAMCAQYwCgYIKoZIzj0EAwIDSQAwRgIhAIPk3rtG4N7QBE78UvQVEqAG2g56Bi10vNrhz9GBE/JiAiEAox2ByEYhfsnOmicVmGDnwSC797HMcNsoOtn3G4UfjQQ=";
    static final String LEAF = "MIIBljCCATugAwIBAgIUTIoVLm+PY5N7YieyTrpUrYBFWUgwCgYIKoZIzj0EAwIwFDESMBAGA1UEAwwJVGVzdCBSb290MCAXDTI2MTIxNjA2MjUyM1oYDzIxMjYxMTIyMDYyNTIzWjAjMRIwEAYDVQQDDAlUZXN0IExlYWYxDTALBgNVBAoMBFRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATsiggfCAarHZJjY4ancLAHkwGjoguzxH1aivGSHIepA5C8AwkPAQ8+A6iebQJI8dLzDDtCIpoZl81WmAPlW2t0o1owWDAJBgNVHRMEAjAAMAsGA1UdDwQEAwIHgDAdBgNVHQ4EFgQU3jPcXdBuBiYqTzi/f71appbwDgIwHwYDVR0jBBgwFoAUcRH63/fpt57qEeA1/oRkfIT1GcswCgYIKoZIzj0EAwIDSQAwRgIhANNz+mJZ5iYgVu8BuNxWd/uqQM1Jd67+5IOF8qFgArshAiEAyoyjENIOyBGqde4l3WIKmI7krlrkJZB6c7Axl2BXfes=";
    /** The leaf key's SHA256withECDSA signature of "hello". */
    static final String SIGNATURE = "MEYCIQCSndfqyWFqusq5MSE5Yx1JCbn6APkWd6BbIVfN5DvpUgIhALAkWQYrsK3vM5a3BK88ZKvjsUu+mZS50BDZAWwJMQgz";

    /**
     * Decodes standard Base64 and parses the bytes with the platform's X.509 CertificateFactory,
     * bypassing CertificateUtils' own parser, which yields nothing here.
     */
    static X509Certificate cert(String base64) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT)));
    }

    @Test
    public void verifiesChainFromTrustedRootAndLeafSignature() throws Exception {
        X509Certificate root = cert(ROOT);
        X509Certificate leaf = cert(LEAF);
        // The first argument is the trusted root, and the list is the chain checked against it,
        // here just the leaf.
        assertTrue(CertificateUtils.verifyCertChain(root, Collections.singletonList(leaf)));
        assertTrue(CertificateUtils.verifySignature(leaf, "hello".getBytes("UTF-8"), Base64.decode(SIGNATURE, Base64.DEFAULT)));
        // The same signature over different bytes must fail, so the check really compares the
        // data.
        assertFalse(CertificateUtils.verifySignature(leaf, "other".getBytes("UTF-8"), Base64.decode(SIGNATURE, Base64.DEFAULT)));
    }

    @Test
    public void refusesChainsThatDoNotLeadToTheRoot() throws Exception {
        X509Certificate root = cert(ROOT);
        X509Certificate leaf = cert(LEAF);
        // signed by another key
        assertFalse(CertificateUtils.verifyCertChain(leaf, Collections.singletonList(leaf)));
        // a non-CA certificate may only be last
        assertFalse(CertificateUtils.verifyCertChain(root, Arrays.asList(leaf, leaf)));
        // A null root or an empty chain is refused with false rather than by throwing.
        assertFalse(CertificateUtils.verifyCertChain(null, Collections.singletonList(leaf)));
        assertFalse(CertificateUtils.verifyCertChain(root, Collections.<X509Certificate>emptyList()));
        // The root counts as a CA certificate and the leaf does not, which is what the [leaf,
        // leaf] case above relies on.
        assertTrue(CertificateUtils.isCaCertificate(root));
        assertFalse(CertificateUtils.isCaCertificate(leaf));
    }

    @Test
    public void parsingStopsAtHiddenCertificateType() {
        // The certificate factory's type is a hidden string ("" at run time): no certificate is made.
        assertNull(CertificateUtils.parseCertificateBase64(LEAF));
        // parseCertChain still yields two certificates for a two-element JSON array of Base64
        // strings. A one-element array gives an empty list, and so does text that is not JSON.
        assertEquals(2, CertificateUtils.parseCertChain("[\"" + LEAF + "\", \"" + ROOT + "\"]").size());
        assertTrue(CertificateUtils.parseCertChain("[\"" + LEAF + "\"]").isEmpty());
        assertTrue(CertificateUtils.parseCertChain("not json").isEmpty());
        // The key store's type and asset name are hidden too.
        assertNull(CertificateUtils.loadCertificate(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void subjectAndIssuerMatchStopAtHiddenFieldName() throws Exception {
        // Both names match the certificates' common names, yet both checks return false.
        assertFalse(CertificateUtils.verifySubjectName(cert(LEAF), "Test Leaf"));
        assertFalse(CertificateUtils.verifyIssuer(cert(LEAF), "Test Root"));
    }
}
