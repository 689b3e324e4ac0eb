/*
 * Adjusts which cipher suites and protocols an SSLSocket has enabled, and picks the SSLContext
 * protocol by Android API level. restrictCipherSuites first keeps only the suites named in the
 * preferred table. Only if none of those is enabled does it instead strip the suites matching
 * fragments in the blocked table. Both filters read the socket's current suites and write back a
 * narrowed list, never an empty one. Every method that takes a socket does nothing for a null
 * socket.
 */
package unnamed;

import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public abstract class SslSocketUtils {
    
    public static final String[] fallbackCipherSuites = {
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern()
    };
    
    /**
     * A suite matches an entry only when its upper-cased name equals it, so entries written in
     * lower case never match.
     */
    public static final String[] preferredCipherSuites = {
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern()
    };
    
    /**
     * Name fragments: an enabled suite whose name contains any of them, ignoring case, is dropped.
     */
    public static final String[] blockedCipherSuites = {
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern()
    };
    
    public static boolean removeBlockedCipherSuites(SSLSocket socket) {
        if (socket == null) {
            return false;
        }
        
        return SslSocketUtils.removeCipherSuites(socket, blockedCipherSuites);
    }
    
    // Keeps only the enabled suites whose name contains none of the given fragments.
    public static boolean removeCipherSuites(SSLSocket socket, String[] unwanted) {
        if (socket == null) {
            return false;
        }
        
        String[] current = socket.getEnabledCipherSuites();
        List<String> suites = new ArrayList<>();
        
        for (String suite : current) {
            // Locale.ENGLISH keeps the upper-casing the same whatever the device's default locale
            // is.
            String curUpper = suite.toUpperCase(Locale.ENGLISH);
            boolean found = false;
            
            for (String bad : unwanted) {
                String badUpper = bad.toUpperCase(Locale.ENGLISH);
                
                if (curUpper.contains(badUpper)) {
                    found = true;
                    break;
                }
            }
            
            if (!found) {
                suites.add(suite);
            }
        }
        
        // If every enabled suite matched a fragment, the socket keeps its original list and the
        // method returns false.
        if (!suites.isEmpty()) {
            String[] array = suites.toArray(new String[suites.size()]);
            socket.setEnabledCipherSuites(array);
            return true;
        }
        
        return false;
    }
    
    public static void restrictCipherSuites(SSLSocket socket) {
        if (socket == null) {
            return;
        }
        
        // The fallback runs only when no preferred suite is enabled, and its result is not used.
        boolean success = SslSocketUtils.retainPreferredCipherSuites(socket);
        
        if (!success) {
            SslSocketUtils.removeBlockedCipherSuites(socket);
        }
    }
    
    public static void applyDefaultProtocols(SSLSocket socket) {
        if (socket == null) {
            return;
        }
        
        int api = Build.VERSION.SDK_INT;
        String protocol = StringDecoder.decode("").intern();
        
        // API 29 and above get one more protocol enabled.
        if (api >= 29) {
            String additionalProtocol = StringDecoder.decode("").intern();
            // The additional protocol is listed ahead of the base one.
            socket.setEnabledProtocols(new String[]{additionalProtocol, protocol});
        }
        
        if (api < 29) {
            socket.setEnabledProtocols(new String[]{protocol});
        }
    }
    
    /**
     * Returns false without touching the socket when either argument is null. Any exception from
     * the socket, such as one for an unsupported protocol name, is logged with its message and
     * reported as false instead of thrown.
     */
    public static boolean setEnabledProtocolsSafely(SSLSocket socket, String[] protocols) {
        if (socket != null && protocols != null) {
            try {
                socket.setEnabledProtocols(protocols);
                return true;
            }
            catch (Exception ex) {
                String prefix = StringDecoder.decode("").intern();
                String msg = prefix + ex.getMessage();
                String tag = StringDecoder.decode("").intern();
                DebugLog.d(tag, msg);
                return false;
            }
        }
        
        return false;
    }
    
    /**
     * Uses the same API 29 split as applyDefaultProtocols, and throws NoSuchAlgorithmException if
     * the chosen protocol is unavailable.
     */
    public static SSLContext createSslContext() throws NoSuchAlgorithmException {
        int api = Build.VERSION.SDK_INT;
        
        return api >= 29 ?
                SSLContext.getInstance(StringDecoder.decode("").intern()) :
                SSLContext.getInstance(StringDecoder.decode("").intern());
    }
    
    public static boolean retainPreferredCipherSuites(SSLSocket socket) {
        if (socket == null) {
            return false;
        }
        
        return SslSocketUtils.retainCipherSuites(socket, preferredCipherSuites);
    }
    
    public static boolean retainCipherSuites(SSLSocket socket, String[] allowed) {
        if (socket == null) {
            return false;
        }
        
        String[] current = socket.getEnabledCipherSuites();
        List<String> suites = new ArrayList<>();
        List<String> allowedList = Arrays.asList(allowed);
        
        for (String suite : current) {
            String upper = suite.toUpperCase(Locale.ENGLISH);
            
            // The test is exact on the whole upper-cased name, unlike the substring test in
            // removeCipherSuites, and the suite is kept in its original case.
            if (allowedList.contains(upper)) {
                suites.add(suite);
            }
        }
        
        // An empty result leaves the socket unchanged and returns false, which is what triggers
        // the fallback in restrictCipherSuites.
        if (!suites.isEmpty()) {
            String[] array = suites.toArray(new String[suites.size()]);
            socket.setEnabledCipherSuites(array);
            return true;
        }
        
        return false;
    }
}
