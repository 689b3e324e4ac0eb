/*
 * Picks one device-identifier source from the device manufacturer and reads an identifier string
 * from it through a vendor system service, content provider or reflected class. A static block
 * matches Build.MANUFACTURER against fixed names and stores one IdSource in the static source
 * field, or null when nothing matches. Callers set appContext, then go through isSupported and
 * getId, which swallow every error and return false or null. Binding sources must be bound by init
 * before getId can answer, and each source caches its first non-empty result in a static field
 * shared by every instance of that source class.
 */
package com.getui.gtc.dim.device;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.security.MessageDigest;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Static facade over the chosen source; the singleton instance holds no state that the static
 * methods use.
 */
public class DeviceIdManager {
    // 上下文，外部设置
    public static Context appContext = null;
    // id源，根据设备品牌确定
    public static final IdSource source;
    public static boolean serviceAvailable = false;
    // id源是否已完成初始化
    public static boolean initialized = false;
    public static ThreadPoolExecutor executor = null;

    static {
        // 根据厂商选择对应的id源
        String upperCase = Build.MANUFACTURER.toUpperCase();
        // Stays -1 when no case matches, which leads to the default branch below and a null
        // source.
        int brandIndex = -1;
        // The hash code only narrows the candidates; the equals check in each case confirms the
        // match, so two names sharing a hash cannot be confused.
        switch (upperCase.hashCode()) {
            case -2053026509:
                if (upperCase.equals(StringDecoder.decode("").intern())) {
                    brandIndex = 0;
                }
                break;
            case -1712043046:
                if (upperCase.equals(StringDecoder.decode("").intern())) {
                    brandIndex = 1;
                }
                break;
            case -1706170181:
                if (upperCase.equals(StringDecoder.decode("").intern())) {
                    brandIndex = 2;
                }
                break;
            case -1134767290:
                if (upperCase.equals(StringDecoder.decode("").intern())) {
                    brandIndex = 3;
                }
                break;
            case 89198:
                if (upperCase.equals(StringDecoder.decode("").intern())) {
                    brandIndex = 4;
                }
                break;
            case 2018896:
                if (upperCase.equals(StringDecoder.decode("").intern())) {
                    brandIndex = 5;
                }
                break;
            case 2255112:
                if (upperCase.equals(StringDecoder.decode("").intern())) {
                    brandIndex = 6;
                }
                break;
            case 2432928:
                if (upperCase.equals(StringDecoder.decode("").intern())) {
                    brandIndex = 7;
                }
                break;
            case 2634924:
                if (upperCase.equals(StringDecoder.decode("").intern())) {
                    brandIndex = 8;
                }
                break;
            case 68924490:
                if (upperCase.equals(StringDecoder.decode("").intern())) {
                    brandIndex = 9;
                }
                break;
            case 73239724:
                if (upperCase.equals(StringDecoder.decode("").intern())) {
                    brandIndex = 10;
                }
                break;
            case 77852109:
                if (upperCase.equals(StringDecoder.decode("").intern())) {
                    brandIndex = 11;
                }
                break;
            case 1670208650:
                if (upperCase.equals(StringDecoder.decode("").intern())) {
                    brandIndex = 12;
                }
                break;
            case 1972178256:
                if (upperCase.equals(StringDecoder.decode("").intern())) {
                    brandIndex = 13;
                }
                break;
            case 2141820391:
                if (upperCase.equals(StringDecoder.decode("").intern())) {
                    brandIndex = 14;
                }
                break;
            default:
                break;
        }
        // Several brand indexes share one source class, for example indexes 0 and 4 both get
        // PrimaryServiceSource.
        switch (brandIndex) {
            case 0:
            case 4:
                source = new PrimaryServiceSource();
                break;
            case 1:
                source = new LegacyServiceSource();
                break;
            case 2:
            case 3:
            case 11:
                source = new ReflectionIdSource();
                break;
            case 5:
                source = new ServiceSourceWithVersion();
                break;
            case 6:
            case 8:
                source = new AltProviderSource();
                break;
            case 7:
                source = new SignatureIdSource();
                break;
            case 9:
            case 13:
            case 14:
                source = new HelperServiceSource();
                break;
            case 10:
                source = new ProviderUriSource();
                break;
            case 12:
                source = new ServiceSourceV2();
                break;
            default:
                // 没有可以识别的厂商时不提供id源
                source = null;
                break;
        }
    }

    private IdSourceMarker marker = null;

    /**
     * volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile DeviceIdManager instance = null;

    // 单例模式获取id中控
    public static DeviceIdManager getInstance() {
        if (instance == null) {
            synchronized (DeviceIdManager.class) {
                if (instance == null) {
                    instance = new DeviceIdManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检查是否支持标识符采集
     */
    public static boolean isSupported() {
        // Any Throwable from the source, such as a package manager failure, is turned into false.
        try {
            if (appContext == null) {
                return false;
            }
            if (source == null) {
                return false;
            }
            return source.isSupported(appContext);
        } catch (Throwable unused) {
            return false;
        }
    }

    /**
     * 获取标识符
     */
    public static String getId() {
        try {
            if (appContext == null) {
                return null;
            }
            if (source == null) {
                return null;
            }
            // Until the initialized flag is true this returns null even when the source could
            // answer.
            if (initialized) {
                return source.getId(appContext);
            }
            return null;
        } catch (Throwable unused) {
            return null;
        }
    }

    /**
     * 通过标识符服务（版本2）获取标识符
     */
    public final static class ServiceSourceV2 extends ServiceIdSource {
        /**
         * Same four-argument shape as the other binding sources, but with no action, so init binds
         * by explicit component.
         */
        public ServiceSourceV2() {
            super(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), null, StringDecoder.decode("").intern());
        }
        @Override
        public final int getVersion() {
            return 2;
        }
    }

    /**
     * 标识符服务
     */
    public final static class PrimaryServiceSource extends ServiceIdSource {
        /**
         * Uses the default transaction code 1 and sends no app id, signature or extra.
         */
        public PrimaryServiceSource() {
            super(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), null, StringDecoder.decode("").intern());
        }
    }

    /**
     * 通过反射调用接口获取标识符
     */
    public final static class ReflectionIdSource implements IdSource {
        /**
         * Static, so the first non-empty result is reused by every instance and later calls skip
         * reflection.
         */
        private static String data = null;
        private Class targetClass = null;

        /**
         * 检查是否支持反射调用
         */
        @SuppressLint("PrivateApi")
        @Override
        public final boolean isSupported(Context context) {
            try {
                // getId depends on this having run first; otherwise targetClass is null, the call
                // throws inside the try and getId returns null.
                this.targetClass = Class.forName(StringDecoder.decode("").intern());
                return true;
            } catch (Throwable unused) {
                return false;
            }
        }

        /**
         * 反射调用接口获取标识符
         */
        @Override
        public final String getId(Context context) {
            if (TextUtils.isEmpty(data)) {
                try {
                    // Needs a public no-argument constructor; the looked-up method takes a single
                    // Context, and a null return becomes a null string through Objects.toString.
                    Object target = targetClass.newInstance();
                    data = Objects.toString(targetClass.getMethod(StringDecoder.decode("").intern(), Context.class).invoke(target, context), null);
                } catch (Throwable unused) {
                    data = null;
                }
            }
            return data;
        }

        @Override
        public final boolean init(Context context) {
            return true;
        }
    }

    /**
     * 通过常规provider获取标识符
     */
    public final static class AltProviderSource extends ProviderIdSource {
        /**
         * The authority and path are joined into a content URI by ProviderIdSource.getId.
         */
        public AltProviderSource() {
            super(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
    }

    /**
     * 通过标识符服务获取标识符
     */
    public final static class LegacyServiceSource extends ServiceIdSource {
        public LegacyServiceSource() {
            super(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), null, StringDecoder.decode("").intern());
        }
    }

    /**
     * 通过标识符服务获取标识符，调用时携带本应用的packageName和签名信息
     */
    public final static class SignatureIdSource extends ServiceIdSource {
        private String signature = null;
        private String packageName = null;

        public SignatureIdSource() {
            // Supplies all four values, so init binds by explicit component and also sets an
            // action on the intent.
            super(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }

        @Override
        public final String getExtra() {
            // A non-empty extra makes RemoteIdService.call write it as a third string after the
            // app id and signature.
            return StringDecoder.decode("").intern();
        }

        @Override
        public final String getAppId(Context context) {
            // The package name is cached after the first call, so later calls avoid the context
            // lookup.
            if (TextUtils.isEmpty(packageName)) {
                packageName = context.getPackageName();
            }
            return packageName;
        }

        @SuppressLint("PackageManagerGetSignatures")
        @Override
        public final String getAppSignature(Context context) {
            if (TextUtils.isEmpty(signature)) {
                try {
                    // Goes through getAppId so both methods share one cached package name.
                    packageName = getAppId(context);
                    Signature[] signatures = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
                    // Only the first signature is hashed; with no signatures the field stays null
                    // and the lookup is retried on the next call because of the emptiness check.
                    if (signatures != null && signatures.length > 0) {
                        byte[] byteArray = signatures[0].toByteArray();
                        MessageDigest instance = MessageDigest.getInstance(StringDecoder.decode("").intern());
                        byte[] digest = instance.digest(byteArray);
                        StringBuilder sb = new StringBuilder();
                        // 每个字节转为两位十六进制
                        for (byte b : digest) {
                            // OR-ing 0x100 forces three hex digits so substring keeps the low two
                            // with a leading zero, e.g. byte 5 gives "105" and then "05", and byte
                            // -1 gives 0x1ff, "1ff", then "ff".
                            sb.append(Integer.toHexString(b & 0xff | 0x100).substring(1, 3));
                        }
                        signature = sb.toString();
                    }
                } catch (Throwable unused) {
                }
            }
            return signature;
        }
    }

    /**
     * 通过指定action的标识符服务获取标识符
     */
    public final static class HelperServiceSource extends ServiceIdSource {
        public HelperServiceSource() {
            // No class name, so init targets the service with setPackage instead of an explicit
            // component.
            super(StringDecoder.decode("").intern(), null, StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
    }

    /**
     * 通过标识符服务（版本2）获取标识符
     */
    public final static class ServiceSourceWithVersion extends ServiceIdSource {
        public ServiceSourceWithVersion() {
            super(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }

        @Override
        public final int getVersion() {
            return 2;
        }
    }

    /**
     * 通过provider获取标识符
     */
    public final static class ProviderUriSource extends ProviderIdSource {
        public ProviderUriSource() {
            // An empty path leaves the URI ending at the separator after the authority.
            super(StringDecoder.decode("").intern(), "");
        }

        @Override
        public final boolean isSupported(Context context) {
            // Falls back to querying a fixed URI when the provider cannot be resolved by
            // authority; the fixed string is passed as selection arguments, not as projection.
            if (!super.isSupported(context)) {
                Uri uri = Uri.parse(StringDecoder.decode("").intern());
                try {
                    Cursor query = context.getContentResolver().query(uri, null, null, new String[]{StringDecoder.decode("").intern()}, null);
                    // A null cursor, an empty column value and an exception all return false
                    // without setting checked, so the next call queries again.
                    if (query == null) {
                        return false;
                    }
                    query.moveToFirst();
                    int columnIndex = query.getColumnIndex(StringDecoder.decode("").intern());
                    if (columnIndex >= 0) {
                        String string = query.getString(columnIndex);
                        if (TextUtils.isEmpty(string)) {
                            return false;
                        }
                        // Support here means the returned column equals one fixed value, not
                        // merely that the provider answered.
                        present = StringDecoder.decode("").intern().equals(string);
                    } else {
                        present = false;
                    }
                } catch (Throwable unused) {
                    present = false;
                    return false;
                }
            } else {
                // present is a static field of ProviderIdSource, so this result is also what
                // AltProviderSource instances would read once their own checked flag is set.
                present = true;
            }
            checked = true;
            return present;
        }

        @Override
        public final String getId(Context context) {
            // Sets the projection before the shared query so the parent passes it to the content
            // resolver; AltProviderSource leaves it null and gets all columns.
            super.projection = new String[]{StringDecoder.decode("").intern()};
            return super.getId(context);
        }
    }

    /**
     * 封装远程服务的binder
     */
    public final static class RemoteIdService implements IInterface {
        private IBinder binder;
        private String data;

        /**
         * Private so instances come only from asInterface, which first tries the in-process
         * interface.
         */
        private RemoteIdService(IBinder iBinder, String descriptor) {
            this.binder = iBinder;
            this.data = descriptor;
        }

        public static RemoteIdService asInterface(IBinder iBinder, String descriptor) {
            if (iBinder == null) {
                return null;
            }
            // Returns a local object only when the binder lives in this process and was registered
            // under this descriptor; otherwise calls go through transact.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(descriptor);
            if (queryLocalInterface instanceof RemoteIdService) {
                return (RemoteIdService) queryLocalInterface;
            }
            return new RemoteIdService(iBinder, descriptor);
        }

        /**
         * 远程调用方法获取标识符
         */
        public final String call(String appId, String signature, String extra, int code) {
            // Empty or null arguments are skipped rather than written as null strings, so the
            // parcel holds zero to three strings after the token depending on the source.
            Parcel request = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result;
            try {
                request.writeInterfaceToken(data);
                if (!TextUtils.isEmpty(appId)) {
                    request.writeString(appId);
                }
                if (!TextUtils.isEmpty(signature)) {
                    request.writeString(signature);
                }
                if (!TextUtils.isEmpty(extra)) {
                    request.writeString(extra);
                }
                // Flags 0 make the call synchronous, so the reply is filled when transact returns.
                binder.transact(code, request, reply, 0);
                // Rethrows an exception sent back by the service, which the catch turns into an
                // empty result.
                reply.readException();
                result = reply.readString();
            } catch (Throwable unused) {
                try {
                    request.recycle();
                    reply.recycle();
                } catch (Exception unused2) {
                }
                result = "";
            }
            return result;
        }

        @Override
        public final IBinder asBinder() {
            return binder;
        }
    }

    /**
     * 远程服务的服务连接
     */
    public final static class BindConnection implements ServiceConnection {
        public RemoteIdService remote;
        private String descriptor;
        private IBinder binder;
        private CountDownLatch latch;

        /**
         * The latch is supplied by the caller so bind can wait for onServiceConnected on another
         * thread.
         */
        public BindConnection(String descriptor, CountDownLatch countDownLatch) {
            this.descriptor = descriptor;
            this.latch = countDownLatch;
        }

        public final boolean bind(Context context, Intent intent) {
            if (context == null) {
                return false;
            }
            // A connection that already has a remote interface is reused without binding again.
            if (remote != null) {
                return true;
            }
            try {
                boolean bindService = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
                // Waits at most one second; if the service has not connected by then, binder is
                // still null, remote becomes null, and the method can still return true from
                // bindService.
                latch.await(1, TimeUnit.SECONDS);
                remote = RemoteIdService.asInterface(binder, descriptor);
                return bindService;
            } catch (Throwable unused) {
                return false;
            }
        }

        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                // The binder is stored before the count-down so that bind, once woken, reads it
                // when building the remote interface.
                binder = iBinder;
                latch.countDown();
            } catch (Throwable unused) {
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            // Clearing both fields makes the next bind call start a fresh binding instead of
            // returning early.
            remote = null;
            binder = null;
        }
    }

    /**
     * 通过provider获取标识符
     */
    public static class ProviderIdSource implements IdSource {
        /**
         * present is static and shared by all provider sources, while checked belongs to each
         * instance and decides when the shared value is trusted.
         */
        public static boolean present = false;
        public boolean checked = false;
        /**
         * Static cache shared by every provider source; an empty or null value triggers a new
         * query on each call.
         */
        private static String data = null;
        private String authority;
        private String path;
        public String[] projection;

        public ProviderIdSource(String authority, String path) {
            this.authority = authority;
            this.path = path;
        }

        @Override
        public boolean isSupported(Context context) {
            if (checked) {
                return present;
            }
            if (context == null) {
                return false;
            }
            try {
                PackageManager packageManager = context.getPackageManager();
                // A non-null result from resolveContentProvider means some installed package
                // declares a provider for this authority.
                present = packageManager != null && packageManager.resolveContentProvider(authority, 0) != null;
            } catch (Throwable unused) {
                present = false;
            }
            checked = true;
            return present;
        }

        @Override
        public String getId(Context context) {
            if (TextUtils.isEmpty(data)) {
                // The URI is built as a fixed prefix, then the authority, a fixed separator and
                // the path.
                Uri uri = Uri.parse(StringDecoder.decode("").intern() + authority + StringDecoder.decode("").intern() + path);
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(uri, null, null, projection, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        // If the fixed column is absent, getColumnIndex returns -1, getString
                        // throws, and the catch leaves data null.
                        data = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("").intern()));
                    }
                } catch (Throwable unused) {
                    data = null;
                } finally {
                    // The cursor is closed on every path, including when reading the column
                    // throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            return data;
        }

        @Override
        public final boolean init(Context context) {
            return true;
        }
    }

    public interface IdSourceMarker {
    }

    /**
     * 通过绑定标识符服务获取标识符
     */
    public static class ServiceIdSource implements IdSource {
        /**
         * These statics are shared by all ServiceIdSource subclasses; the latch counts down only
         * once, so after the first connection later waits in bind return at once.
         */
        private static boolean checked = false;
        private static String data = null;
        private static boolean present = false;
        private static final CountDownLatch latch = new CountDownLatch(1);
        private String action;
        private BindConnection connection;
        private String interfaceName;
        private String className;
        private String packageName;

        public ServiceIdSource(String packageName, String className, String action, String interfaceName) {
            this.packageName = packageName;
            this.className = className;
            this.action = action;
            this.interfaceName = interfaceName;
        }

        public String getExtra() {
            return null;
        }

        /**
         * 检查是否支持这个数据源
         */
        @Override
        public boolean isSupported(Context context) {
            if (checked) {
                return present;
            }
            boolean supported = false;
            // Without a context or package name the source is recorded as unsupported and that
            // answer is cached.
            if (context != null && !TextUtils.isEmpty(packageName)) {
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                    // On Android P and later the result comes from the long version code and is
                    // returned without setting checked or present, so each call looks the package
                    // up again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        return (packageInfo == null || packageInfo.getLongVersionCode() < 1) ? false : true;
                    }
                    if (packageInfo != null && packageInfo.versionCode > 0) {
                        supported = true;
                    }
                } catch (Throwable unused) {
                    // A missing package throws NameNotFoundException, which lands here and returns
                    // false without caching.
                    return false;
                }
            }
            present = supported;
            checked = true;
            return present;
        }

        /**
         * Default transaction code passed to RemoteIdService.call; subclasses override it to
         * select a different remote method.
         */
        public int getVersion() {
            return 1;
        }

        /**
         * 获取标识符
         */
        @Override
        public String getId(Context context) {
            // Stays null until init has produced a connection with a live remote interface.
            if (TextUtils.isEmpty(data)) {
                BindConnection bindConnection = connection;
                if (bindConnection != null) {
                    RemoteIdService remote = bindConnection.remote;
                    if (remote != null) {
                        try {
                            data = remote.call(getAppId(context), getAppSignature(context), getExtra(), getVersion());
                            // The service is unbound once a non-empty identifier has been
                            // obtained, since the static cache answers later calls.
                            if (!TextUtils.isEmpty(data) && connection != null) {
                                context.unbindService(connection);
                            }
                        } catch (Throwable unused) {
                        }
                    }
                }
            }
            return data;
        }

        /**
         * 初始化数据源
         */
        @Override
        public boolean init(Context context) {
            // An empty package name means there is nothing to bind to, so no connection is
            // created.
            if (context == null || TextUtils.isEmpty(packageName)) {
                return false;
            }
            if (connection == null) {
                // The connection is created once and reused, so repeated init calls return true
                // early once the remote interface exists.
                connection = new BindConnection(interfaceName, latch);
            }
            Intent intent = new Intent();
            // With no class name the intent names only the package, leaving the system to resolve
            // the service inside it.
            if (TextUtils.isEmpty(className)) {
                intent.setPackage(packageName);
            } else {
                intent.setComponent(new ComponentName(packageName, className));
            }
            if (!TextUtils.isEmpty(action)) {
                intent.setAction(action);
            }
            return connection.bind(context, intent);
        }

        /**
         * Null by default so call writes no app id; SignatureIdSource overrides this to send its
         * package name.
         */
        public String getAppId(Context context) {
            return null;
        }

        /**
         * Null by default so call writes no signature; SignatureIdSource overrides this with a hex
         * digest of its first signing certificate.
         */
        public String getAppSignature(Context context) {
            return null;
        }
    }

    /**
     * 定义一个能获取设备标识符的数据源
     */
    public interface IdSource {
        /**
         * Checks whether the device offers this source; every shown implementation returns false
         * rather than throwing when the check fails.
         */
        boolean isSupported(Context context);

        /**
         * Returns the identifier or null; binding sources answer only after init, and each
         * implementation caches its first non-empty value.
         */
        String getId(Context context);

        /**
         * Prepares the source before getId; the provider and reflection sources need no
         * preparation and return true.
         */
        boolean init(Context context);
    }
}
