/*
 * Finds installed components that answer a configured intent and keeps those whose signing key
 * passes either a manifest-declared signature check or a whitelist check, returning one scored
 * result per accepted package. configure must run first because the query and key fields start out
 * null; findValidPackages then queries the package manager, resolves the manufacturer and hands
 * the matches to verifyResolvedPackages. That method hashes each package's first signature and
 * calls createPackageResult, which picks verifyCertMetadata (and through it verifySignature) or
 * isWhitelisted, then adds the package-list, rule and manufacturer scores. The fields whitelisted,
 * basePriority, inPackageList and ruleResult are instance state rewritten per package and read
 * when each VerifyResult is built, so calls on one instance are not independent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.hms.device.CertificateUtils;
import com.huawei.hms.support.log.common.Base64;
import com.huawei.updatesdk.strings.ByteArrayBuffer;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceVerifier {
    /**
     * Used to build the query intent only when componentType is null.
     */
    public String action;

    /**
     * Compared with the issuer of the first certificate of the chain in verifySignature.
     */
    public String expectedCertIssuer;

    /**
     * Compared with the subject of the same first certificate in verifySignature.
     */
    public String expectedCertSubject;

    // 元数据中签名的键
    public String signatureMetaKey;

    // 元数据中证书链的键
    public String certificateMetaKey;

    // 白名单，key是包名，value是该包允许的签名摘要
    public Map<String, String[]> allowedSignatures = new HashMap<>();

    // 白名单应用的优先级，key是包名
    public Map<String, Integer> priorityMap = new HashMap<>();

    // 查询flag参数
    public int queryFlags;

    /**
     * Used instead of action whenever componentType is set.
     */
    public Intent queryIntent;

    /**
     * Selects the query method and whether the package name comes from activityInfo or
     * serviceInfo; null is handled as a service query.
     */
    public ServiceVerifyKit.Builder.ComponentType componentType;

    /**
     * Supplies the PackageManager and is passed to CertificateUtils.loadCertificate to obtain the
     * root for chain checks.
     */
    public Context context;

    // 需要匹配的包名列表
    public List<String> packageNames  = new ArrayList<>();

    // 元数据规则，key和value都相同才算满足
    public List<ServiceVerifyKit.b> verifyRules = new ArrayList<>();

    // 规则校验方式：1表示必须全部满足，2表示统计满足的规则数
    public int verifyMode = 0;


    // 基础优先级
    public int basePriority = 0;

    /**
     * 指示该应用是否是预定义的白名单一部分，1意味着真，0意味着假
     */
    public int whitelisted = 0;

    /**
     * 指示该应用是否属于指定的包名列表，1意味着真，0意味着假。
     */
    public int inPackageList = 0;

    /**
     * 规则校验的结果
     */
    public int ruleResult = 0;

    // 设备制造商
    public String manufacturer;
    // 元数据中制造商的键
    public String manufacturerMetaKey;
    // 不为空时通过反射读取制造商
    public String manufacturerSource;

    /**
     * Only stores the context; every other field keeps its default until configure is called.
     */
    public ServiceVerifier(Context context) {
        this.context = context;
    }

    // 通过反射调用静态方法取值，失败时返回空字符串
    public static String reflectStringLookup(String key) {
        // Invokes a public static method that takes one String, passing key; invoke receives null
        // as target, so the method must be static. A non-String return throws ClassCastException,
        // which the generic catch turns into "", and that empty string then becomes the
        // manufacturer compared in matchManufacturer.
        Class<?> cls;

        String tag = StringDecoder.decode("").intern();
        try {
            cls = Class.forName(StringDecoder.decode("").intern());
            Method declaredMethod = cls.getMethod(StringDecoder.decode("").intern(), String.class);
            Object[] args = new Object[1];
            args[0] = key;

            return (String) declaredMethod.invoke(null, args);

        } catch (ClassNotFoundException e) {
            AndroidLogger.log(tag, StringDecoder.decode("").intern());

            return "";

        } catch (Exception e) {
            AndroidLogger.log(tag, StringDecoder.decode("").intern());
            return "";
        }
    }

    /**
     * 元数据中有偏移量时将其加到优先级上，否则加1000
     */
    public final int readMetaOffset(Bundle bundle, int value) {
        // Worked example: base priority 5 with an int value of 20 under the key gives 25; without
        // the key the result is 1005. If reading the value throws, the raw string is logged and
        // the +1000 fallback is used.
        String key = StringDecoder.decode("").intern();
        if (bundle.containsKey(key)) {
            try {
                return value + bundle.getInt(key);
            } catch (Exception unused) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(StringDecoder.decode("").intern());
                stringBuilder.append(bundle.getString(key));
                stringBuilder.append(StringDecoder.decode("").intern());
                AndroidLogger.log(StringDecoder.decode("").intern(), stringBuilder.toString());
                return value + 1000;
            }
        } else {
            return value + 1000;
        }
    }

    /**
     * 遍历所有规则
     */
    public final int checkVerifyRules(Bundle bundle, int mode, List<ServiceVerifyKit.b> list) {
        // Mode 1 returns 1 only when every rule matches and returns 0 on the first miss; mode 2
        // counts matches, so 3 rules with 2 matching give 2; any other mode logs once per rule and
        // returns 0. An empty list returns 0 in every mode. Values are compared through toString,
        // so an int 5 in the metadata matches a rule value "5".
        int ruleResult = 0;
        for( ServiceVerifyKit.b rule : list) {
            // 对于条件，必须全部遵守，否则会被拒绝
            if(mode == 1) {
                if(bundle.containsKey(rule.a()) && bundle.get(rule.a()).toString().equals(rule.b())) {
                    ruleResult = 1;
                } else {
                    return 0;
                }
            } else if(mode == 2) {
                if(bundle.containsKey(rule.a()) && bundle.get(rule.a()).toString().equals(rule.b())) {
                    ruleResult = ruleResult + 1;
                }
            } else {
                AndroidLogger.log(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            }
        }
        return ruleResult;
    }


    /**
     * 将应用清单文件元数据与设备制造商进行匹配
     * @param bundle 应用清单文件元数据
     * @param manufacturerStr 设备制造商
     * @return 未声明返回0，匹配返回1，不匹配返回-1
     */
    public final int matchManufacturer(final Bundle bundle, final String manufacturerStr) {
        // Case-insensitive, so metadata "abc" with manufacturer "ABC" gives 1; the result is
        // stored as-is in VerifyResult, letting callers tell undeclared (0) apart from mismatched
        // (-1).
        return bundle.containsKey(manufacturerMetaKey) ? (bundle.getString(manufacturerMetaKey).equalsIgnoreCase(manufacturerStr) ? 1 : -1): 0;
    }



    /**
     * 判断包名是否在列表中
     */
    public final int containsPackage(final String packageName, final List<String> packageNames) {
        // Exact, case-sensitive comparison over the whole list; duplicates change nothing and an
        // empty list yields 0.
        boolean containsPackage = false;
        for (String str : packageNames) {

            if (str.equals(packageName)) {
                containsPackage = true;
            }
        }

        return containsPackage ? 1: 0;
    }


    /**
     * 这里就是判断白名单和签名的部分了
     * @param packageInfo 应用信息
     * @param signatureDigest 签名摘要
     * @param packageName 包名
     * @param basePriority 基础优先级
     * @return 校验失败返回null
     */
    public final VerifyResult createPackageResult(PackageInfo packageInfo, String signatureDigest, String packageName, int basePriority) {
        Bundle bundle = packageInfo.applicationInfo.metaData;
        String tag = StringDecoder.decode("").intern();
        int manufacturerMatch;

        // A package without any metadata is rejected before the whitelist is consulted, so it
        // cannot pass even when its digest is listed.
        if (bundle != null) {
            manufacturerMatch = matchManufacturer(bundle, manufacturer);

            //清单文件声明了，那就验证其签名
            if (bundle.containsKey(signatureMetaKey) || bundle.containsKey(certificateMetaKey)) {
                if (verifyCertMetadata(bundle, packageName, signatureDigest)) {
                    this.whitelisted = 0;
                    // Certificate-verified packages take their priority from the resolved
                    // component's priority passed in by the caller.
                    this.basePriority = basePriority;
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(StringDecoder.decode("").intern());
                    stringBuilder.append(packageName);
                    AndroidLogger.log(tag, stringBuilder.toString());
                    return null;
                }
            } else if (isWhitelisted(packageName, signatureDigest)) {
                this.whitelisted = 1;
                // priorityMap needs an entry for every whitelisted package, because the Integer is
                // unboxed here.
                this.basePriority = this.priorityMap.get(packageName).intValue();
            } else {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(StringDecoder.decode("").intern());
                stringBuilder2.append(packageName);
                AndroidLogger.log(tag, stringBuilder2.toString());
                return null;
            }

            //如果提前设置了包名列表的话，就进行包名确认
            if (!this.packageNames.isEmpty()) {
                this.inPackageList = containsPackage(packageName, this.packageNames);
            }

            //如果提前设置了规则列表的话，就进行规则确认
            if (!this.verifyRules.isEmpty()) {
                this.ruleResult = checkVerifyRules(bundle, this.verifyMode, this.verifyRules);
            }

            // The priority written into the result is basePriority plus the metadata offset, or
            // plus 1000 when no offset is declared.
            return new VerifyResult(packageName, readMetaOffset(bundle, this.basePriority), this.whitelisted, manufacturerMatch, this.inPackageList, this.ruleResult);

        } else {
            StringBuilder stringBuilder3 = new StringBuilder();
            stringBuilder3.append(StringDecoder.decode("").intern());
            stringBuilder3.append(packageName);
            stringBuilder3.append(StringDecoder.decode("").intern());
            AndroidLogger.log(tag, stringBuilder3.toString());
            return null;
        }
    }

    /**
     * 获得应用的包名
     */
    public final String getPackageName(ResolveInfo resolveInfo) {
        // Activity and broadcast matches carry activityInfo; service matches, including the null
        // componentType case, carry serviceInfo, mirroring the branches in queryResolveInfos.
        return (componentType == ServiceVerifyKit.Builder.ComponentType.ACTIVITY || componentType == ServiceVerifyKit.Builder.ComponentType.BROADCAST ? resolveInfo.activityInfo.applicationInfo : resolveInfo.serviceInfo.applicationInfo).packageName;
    }

    /**
     * 开始进行解析和校验
     */
    public List<VerifyResult> findValidPackages() {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> queryResolveInfos = queryResolveInfos(packageManager);
        // Returns null when nothing resolves, while verifyResolvedPackages returns an empty list
        // when every match is rejected, so callers must handle both.
        if (queryResolveInfos.size() == 0) {
            return null;
        }

        //取出系统品牌名字
        manufacturer = TextUtils.isEmpty(manufacturerSource) ? Build.MANUFACTURER: reflectStringLookup(manufacturerSource);

        // 0x80 and 0x40 are PackageManager.GET_META_DATA and GET_SIGNATURES, needed so
        // applicationInfo.metaData and signatures are filled in; the query itself uses queryFlags
        // alone.
        return verifyResolvedPackages(queryResolveInfos, packageManager, queryFlags|0x80|0x40);
    }


    public final List<ResolveInfo> queryResolveInfos(PackageManager packageManager) {
        Intent intent;
        // 如果没有特别声明就是服务为主
        if (this.componentType == null) {
            // With no component type the action string is used and the query falls through to the
            // service lookup below.
            intent = new Intent(this.action);
        } else {
            ServiceVerifyKit.Builder.ComponentType componentType2 = this.componentType;
            intent = this.queryIntent;
            if (componentType2 == ServiceVerifyKit.Builder.ComponentType.ACTIVITY) {
                return packageManager.queryIntentActivities(intent, this.queryFlags);
            }
            if (componentType2 == ServiceVerifyKit.Builder.ComponentType.BROADCAST) {
                return packageManager.queryBroadcastReceivers(intent, this.queryFlags);
            }
        }
        return packageManager.queryIntentServices(intent, this.queryFlags);
    }

    /**
     * 开始进行解析和校验
     * @param resolveInfos 获的解析结果
     * @param packageManager getPackageManager()
     * @param flags 标志
     * @return 校验通过的结果
     */
    public final List<VerifyResult> verifyResolvedPackages(final List<ResolveInfo> resolveInfos, final PackageManager packageManager, final int flags) {
        // Prefix shared by the log messages below.
        final String tag = StringDecoder.decode("").intern();
        final String str = StringDecoder.decode("").intern();
        final List<VerifyResult> packageResult = new ArrayList<VerifyResult>();

        // Each failure below logs and moves on to the next match, so one broken package never
        // aborts the scan.
        for (final ResolveInfo resolveInfo : resolveInfos) {
            final String packageName2 = this.getPackageName(resolveInfo);
            PackageInfo packageInfo;
            try {
                // 这里取出了包
                packageInfo = packageManager.getPackageInfo(packageName2, flags);
            }
            catch (PackageManager.NameNotFoundException ex) {
                final StringBuilder sb = new StringBuilder();
                sb.append(str);
                sb.append(packageName2);
                sb.append(StringDecoder.decode("").intern());
                AndroidLogger.log(tag, sb.toString());
                continue;
            }

            // Without applicationInfo there is no metadata to check, so the package is skipped
            // after logging.
            if (packageInfo.applicationInfo == null) {
                final StringBuilder sb2 = new StringBuilder();
                sb2.append(str);
                sb2.append(packageName2);
                sb2.append(StringDecoder.decode("").intern());
                AndroidLogger.log(tag, sb2.toString());
            }
            else {

                // 这里取出了签名
                final Signature[] signatures = packageInfo.signatures;

                // 没有签名
                if (signatures == null || signatures.length <= 0) {
                    final StringBuilder sb3 = new StringBuilder();
                    sb3.append(str);
                    sb3.append(packageName2);
                    sb3.append(StringDecoder.decode("").intern());
                    AndroidLogger.log(tag, sb3.toString());
                }

                else {
                    // Only the first signature is hashed; any further signers are not examined.
                    final byte[] byteArray = signatures[0].toByteArray();
                    if (byteArray.length == 0) {
                        final StringBuilder sb4 = new StringBuilder();
                        sb4.append(str);
                        sb4.append(packageName2);
                        sb4.append(StringDecoder.decode("").intern());
                        AndroidLogger.log(tag, sb4.toString());
                        continue;
                    }
                    // 生成摘要
                    byte[] digest;
                    try {
                        // The hash algorithm comes from a decoded name; a missing algorithm skips
                        // the package.
                        digest = MessageDigest.getInstance(StringDecoder.decode("").intern()).digest(byteArray);
                    } catch (NoSuchAlgorithmException ex2) {
                        final StringBuilder sb5 = new StringBuilder();
                        sb5.append(str);
                        sb5.append(packageName2);
                        sb5.append(StringDecoder.decode("").intern());
                        AndroidLogger.log(tag, sb5.toString());
                        continue;
                    }
                    // 用签名摘要和包名校验该应用
                    final VerifyResult packageResult2 = this.createPackageResult(packageInfo, ByteArrayBuffer.toHex(digest), packageName2, resolveInfo.priority);

                    if (packageResult2 == null) {
                        continue;
                    }

                    // 校验通过则加入结果列表
                    packageResult.add(packageResult2);
                }
            }
        }
        return packageResult;
    }

    /**
     * Stores the given references as they are, replacing the default empty collections;
     * collections passed here must be non-null because later steps call containsKey, isEmpty and
     * iteration on them.
     */
    public void configure(final String action, final String expectedCertIssuer, final String expectedCertSubject, final String signatureMetaKey, final String certificateMetaKey, final Map<String, String[]> allowedSignatures, final Map<String, Integer> priorityMap, final int queryFlags, final List<String> packageNames, final List<ServiceVerifyKit.b> verifyRules, final int verifyMode, final String manufacturerMetaKey, final String manufacturerSource, final Intent queryIntent, final ServiceVerifyKit.Builder.ComponentType componentType) {
        this.action = action;
        this.expectedCertIssuer = expectedCertIssuer;
        this.expectedCertSubject = expectedCertSubject;
        this.signatureMetaKey = signatureMetaKey;
        this.certificateMetaKey = certificateMetaKey;
        this.allowedSignatures = allowedSignatures;
        this.priorityMap = priorityMap;
        this.queryFlags = queryFlags;
        this.packageNames = packageNames;
        this.verifyRules = verifyRules;
        this.verifyMode = verifyMode;
        this.manufacturerMetaKey = manufacturerMetaKey;
        this.manufacturerSource = manufacturerSource;
        this.queryIntent = queryIntent;
        this.componentType = componentType;
    }

    public final boolean verifyCertMetadata(final Bundle bundle, final String packageName, final String signatureDigest) {
        final String tag = StringDecoder.decode("").intern();
        // Both the signature and the certificate chain must be present; one alone fails.
        if (!bundle.containsKey(this.signatureMetaKey) || !bundle.containsKey(this.certificateMetaKey)) {
            final StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode("").intern());
            sb.append(packageName);
            sb.append(StringDecoder.decode("").intern());
            AndroidLogger.log(tag, sb.toString());
            return false;
        }

        //清单文件声明了签名和证书链，就对包名和签名摘要验签
        if (this.verifySignature(packageName + StringDecoder.decode("").intern() + signatureDigest, bundle.getString(this.signatureMetaKey), bundle.getString(this.certificateMetaKey))) {
            return true;
        }

        AndroidLogger.log(tag, StringDecoder.decode("").intern());
        return false;
    }

    // 如果是白名单清单上的就返回
    public final boolean isWhitelisted(final String packageName, final String signatureDigest) {
        // A listed package with a null array, or a digest matching none of its entries, is
        // rejected.
        if (this.allowedSignatures.containsKey(packageName)) {
            final String[] array = this.allowedSignatures.get(packageName);
            if (array != null) {
                for (final String allowed : array) {
                    if (signatureDigest.equals(allowed)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 开始在规定的证书体系下验签
     * @param content 内容
     * @param signature 签名
     * @param certificateStr 签名用的证书链
     * @return 验签是否通过
     */
    public final boolean verifySignature(final String content, final String signature, final String certificateStr) {
        final String tag = StringDecoder.decode("").intern();

        // 签名或证书为空
        if (TextUtils.isEmpty(signature) || TextUtils.isEmpty(certificateStr)) {
            AndroidLogger.log(tag, StringDecoder.decode("").intern());
            return false;
        }

        // 解析证书链
        final List<X509Certificate> x509CertificateList = CertificateUtils.parseCertChain(certificateStr);
        if (x509CertificateList.size() == 0) {
            AndroidLogger.log(tag, StringDecoder.decode("").intern());
            return false;
        }

        // 校验证书链
        if (!CertificateUtils.verifyCertChain(CertificateUtils.loadCertificate(context), x509CertificateList)) {
            AndroidLogger.log(tag, StringDecoder.decode("").intern());
            return false;
        }

        // Index 0 is treated as the signing certificate; the issuer, subject and final signature
        // checks all use it.
        final X509Certificate certificate = x509CertificateList.get(0);
        if (!CertificateUtils.verifyIssuer(certificate, this.expectedCertIssuer)) {
            AndroidLogger.log(tag, StringDecoder.decode("").intern());
            return false;
        }

        if (!CertificateUtils.verifySubjectName(certificate, this.expectedCertSubject)) {
            AndroidLogger.log(tag, StringDecoder.decode("").intern());
            return false;
        }

        byte[] bytes = null;

        // 将要验签的内容先转换
        try {
            // The content is encoded with a charset named by a decoded string, so whoever produced
            // the signature must have encoded the same text the same way.
            bytes = content.getBytes(StringDecoder.decode("").intern());
        }
        catch (UnsupportedEncodingException ex) {
            AndroidLogger.INSTANCE.logException(tag, StringDecoder.decode("").intern(), ex);
        }

        // 验证签名
        if (CertificateUtils.verifySignature(certificate, bytes, Base64.decode(signature))) {
            return true;
        }

        AndroidLogger.log(tag, StringDecoder.decode("").intern());
        return false;
    }
}
