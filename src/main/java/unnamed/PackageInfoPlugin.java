/*
 * Answers a single Flutter method-channel call with facts about the host app: its label, package
 * name, version name, version code, a hex digest of a signing certificate, and the installing
 * package. onAttachedToEngine stores the application context and registers this object as the
 * channel handler; onDetachedFromEngine clears both. The helper methods read the context through
 * null checks, so they only work between those two calls. onMethodCall gathers each value through
 * helpers that choose the platform API by SDK level and returns them in a map. A
 * NameNotFoundException becomes a channel error, and any other method name gets notImplemented.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public final class PackageInfoPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin {

    public static final Companion Companion = new Companion(null);
    
    /**
     * Set on attach and cleared on detach; every helper reads it, so a call made after detach
     * fails its null check.
     */
    public Context context;
    
    /**
     * Kept so that detach can unregister the handler from the same channel that attach registered
     * it on.
     */
    public MethodChannel channel;
    
    
    public static final class Companion {
        public Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }
    }
    
    /** Encodes the bytes as upper-case hexadecimal text. */
    public final String toHex(byte[] bytes) {
        char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hexChars = new char[bytes.length * 2];
        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            // Masking with 255 undoes sign extension, which would otherwise push value >>> 4 past
            // the 16-entry table. For example, byte -1 becomes 255 and yields "FF", and byte 10
            // yields "0A". Each byte gives two characters, high nibble first.
            int value = bytes[i] & 255;
            hexChars[i * 2] = hexArray[value >>> 4];
            hexChars[(i * 2) + 1] = hexArray[value & 15];
        }
        return new String(hexChars);
    }
    
    /** Returns the hex digest of the first signing certificate, or null if it cannot be read. */
    public final String getSigningHash(PackageManager packageManager) {
        // API 28 introduced SigningInfo and GET_SIGNING_CERTIFICATES; older releases only expose
        // the signatures field.
        int sdkInt = Build.VERSION.SDK_INT;
    
        String string = StringDecoder._se_v1("").intern();
        try {
            if (sdkInt < 28) {
                Context context = this.context;
                Preconditions.checkNotNull(context);
                Signature[] signatureArr = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                // A missing or empty array leaves nothing to hash, so null is returned, and the
                // caller leaves the entry out.
                if (signatureArr == null || signatureArr.length == 0) {
                    return null;
                }
                Preconditions.checkNotNullExpressionValue(signatureArr, StringDecoder._se_v1("").intern());
                if (ArraysUtils.firstOrNull(signatureArr) != null) {
                    Preconditions.checkNotNull(signatureArr);
                    byte[] byteArray = ArraysUtils.firstOrNull(signatureArr).toByteArray();
                    Preconditions.checkNotNullExpressionValue(byteArray, string);
                    return computeDigestHex(byteArray);
                }
                return null;
            }
            Context context2 = this.context;
            Preconditions.checkNotNull(context2);
            SigningInfo signingInfo = packageManager.getPackageInfo(context2.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
            if (signingInfo == null) {
                return null;
            }
            // With several signers the certificate history is not used; the APK's current content
            // signers are read instead, and the element returned by firstOrNull is hashed.
            if (signingInfo.hasMultipleSigners()) {
                Signature[] apkContentsSigners = signingInfo.getApkContentsSigners();
                Preconditions.checkNotNullExpressionValue(apkContentsSigners, StringDecoder._se_v1("").intern());
                byte[] byteArray2 = ArraysUtils.firstOrNull(apkContentsSigners).toByteArray();
                Preconditions.checkNotNullExpressionValue(byteArray2, string);
                return computeDigestHex(byteArray2);
            }
            // With a single signer the value hashed comes from the signing certificate history,
            // again the element returned by firstOrNull.
            Signature[] signingCertificateHistory = signingInfo.getSigningCertificateHistory();
            Preconditions.checkNotNullExpressionValue(signingCertificateHistory, StringDecoder._se_v1("").intern());
            byte[] byteArray3 = ArraysUtils.firstOrNull(signingCertificateHistory).toByteArray();
            Preconditions.checkNotNullExpressionValue(byteArray3, string);
            return computeDigestHex(byteArray3);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException unused) {
            return null;
        }
    }
    
    public final String getInstallerPackage() throws PackageManager.NameNotFoundException {
        Context context = this.context;
        Preconditions.checkNotNull(context);
        PackageManager packageManager = context.getPackageManager();
        Context context2 = this.context;
        Preconditions.checkNotNull(context2);
        String packageName = context2.getPackageName();
        // From API 30 the install-source API is used and the initiating package is returned;
        // earlier releases only offer the installer package name. Either result may be null, and
        // onMethodCall then leaves it out of the map.
        if (Build.VERSION.SDK_INT>= 30) {
            return packageManager.getInstallSourceInfo(packageName).getInitiatingPackageName();
        }
        return packageManager.getInstallerPackageName(packageName);
    }
    
    public final long getVersionCodeLong(PackageInfo packageInfo) {
        // From API 28 the full long version code is available; before that only the int
        // versionCode exists, and it is widened to long.
        if (Build.VERSION.SDK_INT>= 28) {
            return packageInfo.getLongVersionCode();
        }
        return packageInfo.versionCode;
    }
    
    public final String computeDigestHex(byte[] data) throws NoSuchAlgorithmException {
        // The algorithm name is decoded at run time; if the runtime does not provide it,
        // NoSuchAlgorithmException propagates to getSigningHash, which turns it into null.
        MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
        messageDigest.update(data);
        byte[] digest = messageDigest.digest();
        Preconditions.checkNotNull(digest);
        return toHex(digest);
    }
    
    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        Preconditions.checkNotNullParameter(flutterPluginBinding, StringDecoder._se_v1("").intern());
        this.context = flutterPluginBinding.getApplicationContext();
        // The Dart side must open a channel with this same name, or its calls are never delivered
        // here.
        MethodChannel methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), StringDecoder._se_v1("").intern());
        this.channel = methodChannel;
        Preconditions.checkNotNull(methodChannel);
        methodChannel.setMethodCallHandler(this);
    }
    
    @Override
    public void onDetachedFromEngine(FlutterPluginBinding flutterPluginBinding) {
        Preconditions.checkNotNullParameter(flutterPluginBinding, StringDecoder._se_v1("").intern());
        this.context = null;
        MethodChannel methodChannel = this.channel;
        Preconditions.checkNotNull(methodChannel);
        // The handler is removed before the reference is dropped, so the messenger stops routing
        // calls to a plugin whose context is already null.
        methodChannel.setMethodCallHandler(null);
        this.channel = null;
    }
    
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Preconditions.checkNotNullParameter(call, StringDecoder._se_v1("").intern());
        Preconditions.checkNotNullParameter(result, StringDecoder._se_v1("").intern());
        try {
            // Only one method name is served; every other name goes to notImplemented.
            if (Preconditions.areEqual(call.method, StringDecoder._se_v1("").intern())) {
                Context context = this.context;
                Preconditions.checkNotNull(context);
                PackageManager packageManager = context.getPackageManager();
                Context context2 = this.context;
                Preconditions.checkNotNull(context2);
                // Flags 0 fetch only the basic info used for the label and version fields; signing
                // data is fetched separately by getSigningHash with its own flags.
                PackageInfo packageInfo = packageManager.getPackageInfo(context2.getPackageName(), 0);
                Preconditions.checkNotNull(packageManager);
                String signingHash = getSigningHash(packageManager);
                String installerPackage = getInstallerPackage();
                HashMap map = new HashMap();
                map.put(StringDecoder._se_v1("").intern(), packageInfo.applicationInfo.loadLabel(packageManager).toString());
                Context context3 = this.context;
                Preconditions.checkNotNull(context3);
                map.put("", context3.getPackageName());
                map.put("", packageInfo.versionName);
                Preconditions.checkNotNull(packageInfo);
                map.put("", String.valueOf(getVersionCodeLong(packageInfo)));
                // Optional entries are added only when non-null, so the Dart side must handle them
                // being absent.
                if (signingHash != null) {
                    map.put("", signingHash);
                }
                if (installerPackage != null) {
                    map.put("", installerPackage);
                }
                result.success(map);
            } else {
                result.notImplemented();
            }
        } catch (PackageManager.NameNotFoundException e) {
            String message = e.getMessage();
            result.error(StringDecoder._se_v1("").intern(), message, null);
        }
    }
}
