/*
 * Certificate helpers: parse X.509 certificates from Base64 or DER bytes, load one from a keystore
 * shipped as an app asset, check signatures and issuer or subject names, and verify a chain. A
 * JSON array of Base64 strings flows through parseCertChain into a list of certificates, which
 * verifyCertChain checks link by link, starting from a given certificate. Checked and decoding
 * exceptions are caught, logged through HMSLog and turned into null, false or an empty list, so
 * callers must test results instead of catching.
 */
package com.huawei.hms.device;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.support.log.common.Base64;
import com.huawei.hms.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class CertificateUtils {

    /**
     * Looks for key plus a fixed suffix in an upper-cased copy of text, so a key with lower-case
     * letters cannot match, and takes the value from one character past the key up to a fixed
     * delimiter or the end of text. Example: a key of length 2 found at index 10 gives a value
     * starting at index 13. An absent key gives null.
     */
    public static String extractField(String text, String key) {
        int startIndex = text.toUpperCase(Locale.getDefault()).indexOf(key + StringDecoder._se_v1("").intern());
        if (startIndex == -1) {
            return null;
        }
        // The delimiter is searched from the key's position in the original text, so a delimiter
        // before the key is ignored.
        int endIndex = text.indexOf(StringDecoder._se_v1("").intern(), startIndex);
        if (endIndex != -1) {
            return text.substring(key.length() + startIndex + 1, endIndex);
        }
        return text.substring(key.length() + startIndex + 1);
    }

    /**
     * Loads the certificate stored under a fixed alias.
     */
    public static X509Certificate loadCertificate(Context context) {
        return loadCertificateFromAssets(context, StringDecoder._se_v1("").intern());
    }

    /**
     * Opens a keystore of a fixed type from a fixed asset file, looks up alias and returns its
     * entry only when it is an X.509 certificate inside its validity dates. A null context, an
     * empty alias, a missing alias, a non-X.509 entry or any caught failure gives null.
     */
    public static X509Certificate loadCertificateFromAssets(Context context, String alias) {
        String tag = StringDecoder._se_v1("").intern();
        if ((context == null) || (TextUtils.isEmpty(alias))) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            return null;
        }
        InputStream inStream = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(StringDecoder._se_v1("").intern());
            inStream = context.getAssets().open(StringDecoder._se_v1("").intern());
            char[] pass = "".toCharArray();
            keyStore.load(inStream, pass);
            if (!keyStore.containsAlias(alias)) {
                HMSLog.e(tag, new StringBuilder().append(StringDecoder._se_v1("").intern()).append(alias).toString());
                return null;
            }
            Certificate cert = keyStore.getCertificate(alias);
            if ((cert instanceof X509Certificate)) {
                X509Certificate x509 = (X509Certificate) cert;
                // Throws CertificateExpiredException or CertificateNotYetValidException, both
                // subclasses of CertificateException, so an out-of-date certificate lands in the
                // catch below and yields null.
                x509.checkValidity();
                return x509;
            }
        } catch (KeyStoreException e) {
            HMSLog.e(tag, new StringBuilder().append(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        } catch (IOException e) {
            HMSLog.e(tag, new StringBuilder().append(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        } catch (CertificateException e) {
            HMSLog.e(tag, new StringBuilder().append(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        } catch (NoSuchAlgorithmException e) {
            HMSLog.e(tag, new StringBuilder().append(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        } finally {
            // Runs on every exit path, including the early return for a missing alias, so the
            // asset stream is always closed.
            IOUtils.closeQuietly(inStream);
        }
        return null;
    }

    /**
     * Null or empty input gives null; bad Base64 is logged and gives null, and bytes that do not
     * parse give null from parseCertificate.
     */
    public static X509Certificate parseCertificateBase64(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        try {
            byte[] certDer = Base64.decode(base64);
            return parseCertificate(certDer);
        } catch (IllegalArgumentException e) {
            HMSLog.e(StringDecoder._se_v1("").intern(), new StringBuilder().append(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }
        return null;
    }

    public static X509Certificate parseCertificate(byte[] certDer) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance(StringDecoder._se_v1("").intern());
            return (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(certDer));
        } catch (CertificateException e) {
            HMSLog.e(StringDecoder._se_v1("").intern(), new StringBuilder().append(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }
        return null;
    }

    /**
     * True only when the basic constraints mark a CA and the key usage allows certificate signing;
     * a null certificate gives false.
     */
    public static boolean isCaCertificate(X509Certificate cert) {
        if (cert == null) {
            return false;
        }
        // getBasicConstraints returns -1 for a non-CA certificate and otherwise its path length
        // limit, so any non-negative value passes this check.
        int constraint = cert.getBasicConstraints();
        if (constraint == -1) {
            return false;
        }
        boolean[] keyUsage = cert.getKeyUsage();
        // index 5 is the keyCertSign bit; the extension may be absent
        return (keyUsage != null) && (keyUsage.length > 5) && (keyUsage[5]);
    }

    /**
     * Compares the subject field under a fixed key with subjectName, exactly and case-sensitively,
     * through matchSubjectField.
     */
    public static boolean verifySubject(X509Certificate cert, String subjectName) {
        return matchSubjectField(cert, StringDecoder._se_v1("").intern(), subjectName);
    }

    /**
     * Encodes text with a fixed charset and decodes the Base64 signature before delegating to
     * verifySignature; an unknown charset or bad Base64 is logged and gives false.
     */
    public static boolean verifySignatureBase64(X509Certificate cert, String text, String signatureBase64) {
        try {
            byte[] data = text.getBytes(StringDecoder._se_v1("").intern());
            byte[] signature = Base64.decode(signatureBase64);
            return verifySignature(cert, data, signature);
        } catch (UnsupportedEncodingException e) {
            HMSLog.e(StringDecoder._se_v1("").intern(), new StringBuilder().append(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        } catch (IllegalArgumentException e) {
            HMSLog.e(StringDecoder._se_v1("").intern(), new StringBuilder().append(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }
        return false;
    }

    /**
     * Walks chain in order: the first entry must be signed by leafCert's key, each later entry by
     * the key of the entry before it, and each must be inside its validity dates. Example: for
     * chain [A, B, C], A is verified with leafCert's key, B with A's and C with B's, then
     * isCaChain requires A and B, but not C, to be CA certificates. A null or empty chain, a null
     * leafCert, a null entry or any failed check gives false.
     */
    public static boolean verifyCertChain(X509Certificate leafCert, List<X509Certificate> chain) {
        if ((chain == null) || (chain.size() == 0)) {
            return false;
        }
        String tag = StringDecoder._se_v1("").intern();
        if (leafCert == null) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        PublicKey pubKey = leafCert.getPublicKey();
        for (X509Certificate issuedCert : chain) {
            // A null entry, such as one parseCertificates leaves for a string that did not parse,
            // fails the whole chain.
            if (issuedCert != null) {
                try {
                    issuedCert.checkValidity();
                    issuedCert.verify(pubKey);
                    // The key moves on to this certificate so that it verifies the next entry.
                    pubKey = issuedCert.getPublicKey();
                } catch (CertificateException e) {
                    HMSLog.e(tag, new StringBuilder().append(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
                    return false;
                } catch (NoSuchAlgorithmException e) {
                    HMSLog.e(tag, new StringBuilder().append(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
                    return false;
                } catch (InvalidKeyException e) {
                    HMSLog.e(tag, new StringBuilder().append(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
                    return false;
                } catch (NoSuchProviderException e) {
                    HMSLog.e(tag, new StringBuilder().append(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
                    return false;
                } catch (SignatureException e) {
                    HMSLog.e(tag, new StringBuilder().append(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
                    return false;
                }
            } else {
                return false;
            }
        }
        return isCaChain(chain);
    }

    /**
     * Checks signature over data with the certificate's public key, using the certificate's own
     * signature algorithm name, such as SHA256withRSA, as the Signature algorithm; a mismatch or a
     * caught exception gives false.
     */
    public static boolean verifySignature(X509Certificate cert, byte[] data, byte[] signature) {
        try {
            Signature sign = Signature.getInstance(cert.getSigAlgName());
            sign.initVerify(cert.getPublicKey());
            sign.update(data);
            return sign.verify(signature);
        } catch (NoSuchAlgorithmException e) {
            HMSLog.e(StringDecoder._se_v1("").intern(), new StringBuilder().append(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        } catch (SignatureException e) {
            HMSLog.e(StringDecoder._se_v1("").intern(), new StringBuilder().append(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        } catch (InvalidKeyException e) {
            HMSLog.e(StringDecoder._se_v1("").intern(), new StringBuilder().append(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }
        return false;
    }

    /**
     * Checks every entry but the last, so the final certificate need not be a CA; a one-entry
     * chain passes unchecked, and an empty list also returns true because the loop bound is -1.
     */
    public static boolean isCaChain(List<X509Certificate> chain) {
        for (int i = 0; i < chain.size() - 1; i++) {
            if (!isCaCertificate(chain.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Order is kept; entries that fail to parse appear as null, and arrays of fewer than two
     * elements give an empty list.
     */
    public static List<X509Certificate> parseCertChain(String certsJson) {
        List<String> certsBase64 = parseCertStrings(certsJson);
        return parseCertificates(certsBase64);
    }

    /**
     * Keeps the size and order of the input, with null for each string that does not parse, so
     * results line up with inputs by index.
     */
    public static List<X509Certificate> parseCertificates(List<String> certificatesBase64) {
        List<X509Certificate> certificates = new ArrayList<>(certificatesBase64.size());
        for (String certBase64 : certificatesBase64) {
            certificates.add(parseCertificateBase64(certBase64));
        }
        return certificates;
    }

    /**
     * Like verifySubject, a subject-field comparison through matchSubjectField, using the key
     * fixed here.
     */
    public static boolean verifySubjectName(X509Certificate cert, String subjectName) {
        return matchSubjectField(cert, StringDecoder._se_v1("").intern(), subjectName);
    }

    /** Whether the common name of the certificate's issuer is issuerName (field name hidden, as for the subject). */
    public static boolean verifyIssuer(X509Certificate cert, String issuerName) {
        String key = StringDecoder._se_v1("").intern();
        if ((cert == null) || (TextUtils.isEmpty(key)) || (TextUtils.isEmpty(issuerName))) {
            return false;
        }
        // Reads the issuer through getIssuerX500Principal and requires an exact, case-sensitive
        // match of the extracted value.
        return issuerName.equals(extractField(cert.getIssuerX500Principal().getName(), key));
    }

    public static boolean matchSubjectField(X509Certificate cert, String key, String value) {
        if ((cert == null) || (TextUtils.isEmpty(key)) || (TextUtils.isEmpty(value))) {
            return false;
        }
        // Takes the subject from getSubjectDN, whereas verifyIssuer reads the issuer through
        // getIssuerX500Principal.
        String subject = cert.getSubjectDN().getName();
        String certValue = extractField(subject, key);

        // Exact, case-sensitive match; a key that is not found yields null, which never equals the
        // non-empty value.
        return value.equals(certValue);
    }

    public static List<String> parseCertStrings(String certsJson) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(certsJson);
            // An array with zero or one element returns an empty list, so a lone certificate never
            // reaches the caller.
            if (jsonArray.length() <= 1) {
                return Collections.emptyList();
            }
            List<String> certificates = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                certificates.add(jsonArray.getString(i));
            }
            return certificates;
        } catch (JSONException e) {
            HMSLog.e(StringDecoder._se_v1("").intern(), new StringBuilder().append(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }
        return Collections.emptyList();
    }
}
