package com.getui.gtc.dim.device;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.annotation.MutableMethod;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.dim.device2.DeviceUtils;
import com.getui.gtc.dim.device2.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

public final class DeviceInfo {
    // Keys are lower-case brand or manufacturer names
    private static final Map<String, String> romAliases = new HashMap<String, String>() {
        {
            put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            String key = StringDecoder.decode("").intern();
            String sharedValue = StringDecoder.decode("").intern();
            put(key, sharedValue);
            put(StringDecoder.decode("").intern(), sharedValue);
            put(StringDecoder.decode("").intern(), sharedValue);
            put(StringDecoder.decode("").intern(), sharedValue);
            put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            put(StringDecoder.decode("").intern(), sharedValue);
            put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
    };
    public static final Map<String, String> romVendors = new HashMap<>();
    private static Lock lock = new ReentrantLock();
    private static Condition lockCondition = DeviceInfo.lock.newCondition();
    // Wakes up a pending Wi-Fi scan wait
    public static BroadcastReceiver signalReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("".equals(intent.getAction())) {
                try {
                    DeviceInfo.getLock().tryLock(5000L, TimeUnit.MILLISECONDS);
                    DeviceInfo.getLockCondition().signal();
                } catch (Throwable e) {
                    LogUtils.logWarn(e);
                } finally {
                    try {
                        DeviceInfo.getLock().unlock();
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
    };
    private static final Map<String, String> romFallback = new HashMap<String, String>() {
        {
            put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
    };
    public static final Map<String, String> romOverrides = new HashMap<>();

    public DeviceInfo() {
        super();
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "mac")
    public static String getMacByCommand() {
        String separator = StringDecoder.decode("").intern();
        BufferedReader reader = null;
        Process process = null;
        String result;
        try {
            StringBuilder builder = new StringBuilder();
            process = Runtime.getRuntime().exec(StringDecoder.decode("").intern());
            InputStream inputStream = process.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = reader.readLine()) != null) {
                if (Pattern.matches(StringDecoder.decode("").intern(), line)) {
                    String rest = line.substring(line.indexOf(separator) + 2);
                    builder.append(builder.length() == 0 ? "" : StringDecoder.decode("").intern());
                    builder.append(rest.substring(0, rest.indexOf(separator)));
                    builder.append(StringDecoder.decode("").intern());
                    String nextLine = reader.readLine();
                    if (nextLine != null) {
                        builder.append(nextLine.substring(nextLine.indexOf(StringDecoder.decode("").intern()) + 11,
                                nextLine.indexOf(StringDecoder.decode("").intern())));
                    }
                }
            }
            result = builder.toString();
        } catch (Throwable e) {
            try {
                LogUtils.logWarn(e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Throwable ignored) {
                    }
                }
                if (process != null) {
                    try {
                        process.destroy();
                    } catch (Throwable ignored) {
                    }
                }
            }
            return "";
        }
        try {
            reader.close();
        } catch (Throwable ignored) {
        }
        try {
            process.destroy();
        } catch (Throwable ignored) {
        }
        return result;
    }

    @MutableMethod(name = "imei")
    public static String getImei(int slot, Context context) {
        String imei = "";
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.Q) {
                throw new RuntimeException(StringDecoder.decode("").intern());
            }
            if (StringDecoder.decode("").intern().equalsIgnoreCase(getBrand()) && sdkInt < Build.VERSION_CODES.O) {
                throw new RuntimeException(StringDecoder.decode("").intern());
            }
            DeviceUtils.requirePermission(context, StringDecoder.decode("").intern(), true);
            Object value = DeviceUtils.getSimInfo(slot, StringDecoder.decode("").intern(), context);
            if (value != null) {
                imei = (String) value;
            }
        } catch (Throwable e) {
            LogUtils.logWarn(e);
        }
        return imei;
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "imei")
    public static String getImei(Context context) {
        String imei = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                throw new RuntimeException(StringDecoder.decode("").intern());
            }
            DeviceUtils.requirePermission(context, StringDecoder.decode("").intern(), true);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode("").intern());
            if (!TextUtils.isEmpty(telephonyManager.getDeviceId())) {
                imei = telephonyManager.getDeviceId();
            }
        } catch (Throwable e) {
            LogUtils.logWarn(e);
        }
        return imei;
    }

    @MutableMethod(name = "brand")
    public static String getBrand() {
        String brand;
        try {
            brand = Build.BRAND;
        } catch (Throwable e) {
            LogUtils.logWarn(e);
            brand = "";
        }
        return brand;
    }

    @MutableMethod(name = "imsi")
    public static String getImsi(int slot, Context context) {
        String imsi = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                throw new RuntimeException(StringDecoder.decode("").intern());
            }
            DeviceUtils.requirePermission(context, StringDecoder.decode("").intern(), true);
            Object value = DeviceUtils.getSimInfo(slot, StringDecoder.decode("").intern(), context);
            if (value != null) {
                imsi = (String) value;
            }
        } catch (Throwable e) {
            LogUtils.logWarn(e);
        }
        return imsi;
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "imsi")
    public static String getImsi(Context context) {
        String imsi = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                throw new RuntimeException(StringDecoder.decode("").intern());
            }
            DeviceUtils.requirePermission(context, StringDecoder.decode("").intern(), true);
            String subscriberId = ((TelephonyManager) context.getSystemService(StringDecoder.decode("").intern())).getSubscriberId();
            if (!TextUtils.isEmpty(subscriberId)) {
                imsi = subscriberId;
            }
        } catch (Throwable e) {
            LogUtils.logWarn(e);
        }
        return imsi;
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "imsi")
    public static int getSubscriptionId(int slot, Context context) {
        int subscriptionId = -1;
        String idColumn = StringDecoder.decode("").intern();
        Cursor cursor = null;
        try {
            DeviceUtils.requirePermission(context, StringDecoder.decode("").intern(), true);
            try {
                subscriptionId = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(slot)
                        .getSubscriptionId();
                if (subscriptionId == -1) {
                    throw new RuntimeException(StringDecoder.decode("").intern());
                }
            } catch (Throwable e) {
                // Falls back to the telephony content provider
                cursor = context.getContentResolver().query(Uri.parse(StringDecoder.decode("").intern()),
                        new String[]{idColumn, StringDecoder.decode("").intern()},
                        StringDecoder.decode("").intern(), new String[]{String.valueOf(slot)}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    subscriptionId = cursor.getInt(cursor.getColumnIndex(idColumn));
                }
            }
        } catch (Throwable e) {
            LogUtils.logWarn(e);
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return subscriptionId;
    }

    @MutableMethod(name = "model")
    public static String getModel() {
        String model;
        try {
            model = Build.MODEL;
        } catch (Throwable e) {
            LogUtils.logWarn(e);
            model = "";
        }
        return model;
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "iccid")
    public static String getIccid(Context context) {
        String iccid = "";
        try {
            DeviceUtils.requirePermission(context, StringDecoder.decode("").intern(), true);
            String serialNumber = ((TelephonyManager) context.getSystemService(StringDecoder.decode("").intern())).getSimSerialNumber();
            if (TextUtils.isEmpty(serialNumber)) {
                serialNumber = "";
            }
            if (!TextUtils.isEmpty(serialNumber) && serialNumber.length() < 20) {
                return iccid;
            }
            iccid = serialNumber;
        } catch (Throwable e) {
            LogUtils.logWarn(e);
        }
        return iccid;
    }

    @MutableMethod(name = "rom")
    public static String getRom() {
        try {
            String brand = getBrand();
            if (!TextUtils.isEmpty(brand)) {
                String key = brand.toLowerCase();
                if (DeviceInfo.romVendors.containsKey(key)) {
                    return DeviceUtils.execCommand(DeviceInfo.romVendors.get(key), "");
                }
                if (DeviceInfo.romAliases.containsKey(key)) {
                    return DeviceUtils.execCommand(DeviceInfo.romAliases.get(key), "");
                }
            }

            String manufacturer = getManufacturer();
            if (!TextUtils.isEmpty(manufacturer)) {
                String key = manufacturer.toLowerCase();
                if (DeviceInfo.romVendors.containsKey(key)) {
                    return DeviceUtils.execCommand(DeviceInfo.romVendors.get(key), "");
                }
                if (DeviceInfo.romAliases.containsKey(key)) {
                    return DeviceUtils.execCommand(DeviceInfo.romAliases.get(key), "");
                }
            }
        } catch (Throwable e) {
            LogUtils.logWarn(e);
        }
        return "";
    }

    @MutableMethod(name = "iccid")
    public static String getIccid(int slot, Context context) {
        String iccid = "";
        try {
            DeviceUtils.requirePermission(context, StringDecoder.decode("").intern(), true);
            Object value = DeviceUtils.getSimInfo(slot, StringDecoder.decode("").intern(), context);
            String serialNumber;
            if (value != null) {
                serialNumber = (String) value;
            } else {
                serialNumber = "";
            }
            if (!TextUtils.isEmpty(serialNumber) && serialNumber.length() < 20) {
                return iccid;
            }
            iccid = serialNumber;
        } catch (Throwable e) {
            LogUtils.logWarn(e);
        }
        return iccid;
    }

    @MutableMethod(name = "androidId")
    public static String getAndroidId(Context context) {
        String androidId;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode("").intern());
        } catch (Throwable e) {
            LogUtils.logWarn(e);
            androidId = "";
        }
        return androidId;
    }

    @MutableMethod(name = "manufacturer")
    public static String getManufacturer() {
        String manufacturer;
        try {
            manufacturer = Build.MANUFACTURER;
        } catch (Throwable e) {
            LogUtils.logWarn(e);
            manufacturer = "";
        }
        return manufacturer;
    }

    @MutableMethod(name = "advertisingId")
    public static String getAdvertisingId(Context context) {
        try {
            if (CommonUtil.isMainThread()) {
                throw new RuntimeException(StringDecoder.decode("").intern());
            }
            try {
                context.getPackageManager().getPackageInfo(StringDecoder.decode("").intern(), 0);
            } catch (Throwable e) {
                LogUtils.logWarn(e);
            }

            Intent intent = new Intent(StringDecoder.decode("").intern());
            intent.setPackage(StringDecoder.decode("").intern());

            final class _connection implements ServiceConnection {
                public boolean bound;
                public final LinkedBlockingQueue<IBinder> binderQueue;

                public _connection() {
                    super();
                    this.bound = false;
                    this.binderQueue = new LinkedBlockingQueue<>(1);
                }

                @Override
                public final void onServiceConnected(ComponentName componentName, IBinder binder) {
                    try {
                        this.binderQueue.put(binder);
                    } catch (Throwable e) {
                        LogUtils.logWarn(e);
                    }
                }

                @Override
                public final void onServiceDisconnected(ComponentName componentName) {
                }
            }

            final class _iinterface implements IInterface {
                private IBinder remote;

                public _iinterface(IBinder binder) {
                    super();
                    this.remote = binder;
                }

                @Override
                public final IBinder asBinder() {
                    return this.remote;
                }

                public final String getOaid() throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(StringDecoder.decode("").intern());
                        this.remote.transact(1, data, reply, 0);
                        reply.readException();
                        return reply.readString();
                    } catch (Exception e) {
                        LogUtils.logWarn(e);
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                    return null;
                }
            }

            _connection connection = new _connection();
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                throw new IOException(StringDecoder.decode("").intern());
            }
            try {
                if (connection.bound) {
                    throw new IllegalStateException();
                }
                connection.bound = true;
                IBinder binder = connection.binderQueue.poll(3000L, TimeUnit.MILLISECONDS);
                return new _iinterface(binder).getOaid();
            } catch (Exception e) {
                throw e;
            } finally {
                context.unbindService(connection);
            }
        } catch (Throwable e) {
            LogUtils.logWarn(e);
            return "";
        }
    }

    @MutableMethod(name = "sysVersion")
    public static String getSysVersion() {
        String version;
        try {
            version = Build.VERSION.RELEASE;
        } catch (Throwable e) {
            LogUtils.logWarn(e);
            version = "";
        }
        return version;
    }

    @MutableMethod(name = "serialnumber")
    public static String getSerialNumber(Context context) {
        String serialNumber;
        try {
            Object value;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Class<?> clazz = Class.forName(StringDecoder.decode("").intern());
                value = clazz.getMethod(StringDecoder.decode("").intern(), String.class)
                        .invoke(clazz, StringDecoder.decode("").intern());
            } else {
                DeviceUtils.requirePermission(context, StringDecoder.decode("").intern(), true);
                Class<?> clazz = Class.forName(StringDecoder.decode("").intern());
                value = clazz.getMethod(StringDecoder.decode("").intern()).invoke(clazz);
            }
            serialNumber = (String) value;
        } catch (Throwable e) {
            LogUtils.logWarn(e);
            serialNumber = null;
        }
        return serialNumber;
    }

    public static String readSdcardFile() {
        try {
            File file = new File(GtcProvider.getSdcardPath() + StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
            byte[] bytes = DeviceUtils.readFileBytes(file);
            return new String(bytes, StringDecoder.decode("").intern());
        } catch (Throwable e) {
            LogUtils.logWarn(e);
            return "";
        }
    }

    @MutableMethod(name = "oaid")
    public static String getOaid(Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new RuntimeException(StringDecoder.decode("").intern());
            }
            DeviceIdManager.IdSource provider = DeviceIdManager.source;
            if (provider != null && context != null) {
                DeviceIdManager.appContext = context.getApplicationContext();
                if (DeviceIdManager.serviceAvailable = DeviceIdManager.isSupported()) {
                    DeviceIdManager.initialized = provider.init(DeviceIdManager.appContext);
                }
            }
            if (DeviceIdManager.initialized) {
                return DeviceIdManager.getId();
            }
            return null;
        } catch (Throwable e) {
            LogUtils.logWarn(e);
            return "";
        }
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "mac")
    public static String getMac(Context context) {
        String mac = "";
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                if (StringDecoder.decode("").intern().equalsIgnoreCase(networkInterface.getName())) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes != null && macBytes.length != 0) {
                        StringBuilder sb = new StringBuilder();
                        for (byte macByte : macBytes) {
                            sb.append(String.format(StringDecoder.decode("").intern(), macByte));
                        }
                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        mac = sb.toString();
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.logWarn(e);
        }
        return mac;
    }

    public static Lock getLock() {
        return DeviceInfo.lock;
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "carrier")
    public static String getCarrier(Context context) {
        String carrier;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode("").intern());
            carrier = DeviceUtils.lookupValue(telephonyManager.getSimOperator());
        } catch (Throwable e) {
            LogUtils.logWarn(e);
            carrier = "";
        }
        return carrier;
    }

    public static Condition getLockCondition() {
        return DeviceInfo.lockCondition;
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "networkType")
    public static String getNetworkType(Context context) {
        String unknownType = StringDecoder.decode("").intern();
        try {
            DeviceUtils.requirePermission(context, StringDecoder.decode("").intern(), true);
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode("").intern());
            if (connectivityManager == null) {
                throw new IllegalStateException(StringDecoder.decode("").intern());
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                throw new IllegalStateException(StringDecoder.decode("").intern());
            }
            if (!activeNetworkInfo.isAvailable()) {
                throw new IllegalStateException(StringDecoder.decode("").intern());
            }
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
            if (wifiInfo != null && wifiInfo.isConnectedOrConnecting()) {
                return StringDecoder.decode("").intern();
            }

            int subtype = activeNetworkInfo.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode("").intern());
            if (telephonyManager != null) {
                subtype = telephonyManager.getNetworkType();
            }

            if (subtype == 20) {
                return StringDecoder.decode("").intern();
            }

            switch (subtype) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                    return StringDecoder.decode("").intern();
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    return StringDecoder.decode("").intern();
                case 13:
                    return StringDecoder.decode("").intern();
                default:
                    return unknownType;
            }
        } catch (Throwable e) {
            LogUtils.logWarn(e);
            return unknownType;
        }
    }

    @MutableMethod(name = "ip")
    public static String getIp(Context context) {
        boolean onMobile;
        boolean onWifi;
        List<String> mobileAddresses;
        List<String> wifiAddresses;
        try {
            if (!DeviceUtils.isNetworkActive(context)) {
                throw new IllegalStateException(StringDecoder.decode("").intern());
            }
            onMobile = DeviceUtils.isOnMobileNetwork(context);
            onWifi = DeviceUtils.isOnWifi(context);
            String mobileName = StringDecoder.decode("").intern();
            String wifiName = StringDecoder.decode("").intern();
            mobileAddresses = new ArrayList<>();
            wifiAddresses = new ArrayList<>();
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                if (onMobile && networkInterface.getName().toLowerCase().contains(mobileName)
                        || onWifi && networkInterface.getName().toLowerCase().contains(wifiName)) {
                    List<String> addresses = new ArrayList<>();
                    for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                        InetAddress address = interfaceAddress.getAddress();
                        if (!address.isLoopbackAddress()) {
                            addresses.add(address.getHostAddress());
                        }
                    }
                    if (onMobile) {
                        mobileAddresses.addAll(addresses);
                    }
                    if (onWifi) {
                        wifiAddresses.addAll(addresses);
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.logWarn(e);
            return "";
        }

        String separator = StringDecoder.decode("").intern();
        try {
            if (onMobile) {
                StringBuilder builder = new StringBuilder();
                for (String address : mobileAddresses) {
                    builder.append(address);
                    builder.append(separator);
                }
                if (builder.toString().endsWith(separator)) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            }
            if (onWifi) {
                StringBuilder builder = new StringBuilder();
                for (String address : wifiAddresses) {
                    builder.append(address);
                    builder.append(separator);
                }
                if (builder.toString().endsWith(separator)) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            }
            return "";
        } catch (Throwable e) {
            LogUtils.logWarn(e);
        }
        return "";
    }

    // Collects IPv6 addresses of interfaces that also carry an IPv4 address
    @MutableMethod(name = "ip")
    public static String getIpv6(Context context) {
        boolean onMobile;
        boolean onWifi;
        List<String> mobileAddresses;
        List<String> wifiAddresses;
        try {
            if (!DeviceUtils.isNetworkActive(context)) {
                throw new IllegalStateException(StringDecoder.decode("").intern());
            }
            onMobile = DeviceUtils.isOnMobileNetwork(context);
            onWifi = DeviceUtils.isOnWifi(context);
            String mobileName = StringDecoder.decode("").intern();
            String mobileAltName = StringDecoder.decode("").intern();
            String wifiName = StringDecoder.decode("").intern();
            mobileAddresses = new ArrayList<>();
            wifiAddresses = new ArrayList<>();
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                String name = networkInterface.getName().toLowerCase();
                if (onMobile && (name.contains(mobileName) || name.contains(mobileAltName))
                        || onWifi && name.contains(wifiName)) {
                    List<String> addresses = new ArrayList<>();
                    boolean hasIpv4 = false;
                    for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                        InetAddress address = interfaceAddress.getAddress();
                        if (!address.isLoopbackAddress()) {
                            if (address instanceof Inet6Address) {
                                addresses.add(address.getHostAddress());
                                continue;
                            }
                            if (address instanceof Inet4Address) {
                                hasIpv4 = true;
                            }
                        }
                    }
                    if (hasIpv4) {
                        if (onMobile) {
                            mobileAddresses.addAll(addresses);
                        }
                        if (onWifi) {
                            wifiAddresses.addAll(addresses);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.logWarn(e);
            return "";
        }

        String separator = StringDecoder.decode("").intern();
        try {
            if (onMobile) {
                StringBuilder builder = new StringBuilder();
                for (String address : mobileAddresses) {
                    builder.append(address);
                    builder.append(separator);
                }
                if (builder.toString().endsWith(separator)) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            }
            if (onWifi) {
                StringBuilder builder = new StringBuilder();
                for (String address : wifiAddresses) {
                    builder.append(address);
                    builder.append(separator);
                }
                if (builder.toString().endsWith(separator)) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            }
            return "";
        } catch (Throwable e) {
            LogUtils.logWarn(e);
        }
        return "";
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "location")
    public static Location getLocation(Context context) {
        try {
            DeviceUtils.requirePermission(context, StringDecoder.decode("").intern(), true);
            LocationManager locationManager = (LocationManager) context.getSystemService(StringDecoder.decode("").intern());
            return locationManager.getLastKnownLocation(StringDecoder.decode("").intern());
        } catch (Throwable e) {
            LogUtils.logWarn(e);
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "location")
    public static Location getFallbackLocation(Context context) {
        try {
            DeviceUtils.requirePermission(context, StringDecoder.decode("").intern(), true);
            LocationManager locationManager = (LocationManager) context.getSystemService(StringDecoder.decode("").intern());
            return locationManager.getLastKnownLocation(StringDecoder.decode("").intern());
        } catch (Throwable e) {
            LogUtils.logWarn(e);
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "wifi")
    public static WifiInfo getWifiInfo(Context context) {
        try {
            DeviceUtils.requirePermission(context, StringDecoder.decode("").intern(), true);
            Context appContext = context.getApplicationContext();
            WifiManager wifiManager = (WifiManager) appContext.getSystemService(StringDecoder.decode("").intern());
            return wifiManager.getConnectionInfo();
        } catch (Throwable e) {
            LogUtils.logWarn(e);
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "wifi")
    public static List getWifiScanResults(Context context) {
        try {
            DeviceInfo.lock.tryLock(5000L, TimeUnit.MILLISECONDS);
            if (CommonUtil.isMainThread()) {
                throw new IllegalStateException(StringDecoder.decode("").intern());
            }
            DeviceUtils.requirePermission(context, StringDecoder.decode("").intern(), true);
            DeviceUtils.requirePermission(context, StringDecoder.decode("").intern(), true);
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(StringDecoder.decode("").intern());
            if (!wifiManager.startScan()) {
                return null;
            }
            // Waits until the scan signal arrives or the timeout passes
            DeviceInfo.lockCondition.await(4000L, TimeUnit.MILLISECONDS);
            List<ScanResult> scanResults = wifiManager.getScanResults();
            if (scanResults == null || scanResults.size() <= 0) {
                return null;
            }
            return scanResults;
        } catch (Throwable e) {
            LogUtils.logWarn(e);
            return null;
        } finally {
            try {
                DeviceInfo.lock.unlock();
            } catch (Throwable ignored) {
            }
        }
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "wifi")
    public static String getWifiSummary(Context context) {
        try {
            DeviceUtils.requirePermission(context, StringDecoder.decode("").intern(), true);
            if (DeviceUtils.isOnWifi(context)) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(StringDecoder.decode("").intern());
                String ssid = wifiManager.getConnectionInfo().getSSID();
                String gateway = DeviceUtils.findCommandOutputField(DeviceUtils.intToIp(wifiManager.getDhcpInfo().gateway));
                String cleanSsid = ssid.replace(StringDecoder.decode("").intern(), "");
                return new StringBuilder(StringDecoder.decode("").intern()).append(cleanSsid)
                        .append(StringDecoder.decode("").intern()).append(gateway).toString();
            }
        } catch (Throwable e) {
            LogUtils.logWarn(e);
            return "";
        }
        return StringDecoder.decode("").intern();
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "cell")
    public static String getCellInfo(Context context) {
        String separator = StringDecoder.decode("").intern();
        int sdkInt;
        try {
            sdkInt = Build.VERSION.SDK_INT;
        } catch (Throwable e) {
            LogUtils.logWarn(e);
            return StringDecoder.decode("").intern();
        }
        String permission = StringDecoder.decode("").intern();
        List neighboringCells = null;
        int mcc = 0;
        int mnc = 0;
        int lac = 0;
        int cid = 0;
        TelephonyManager telephonyManager;
        boolean simReady;
        try {
            if (sdkInt >= Build.VERSION_CODES.Q) {
                DeviceUtils.requirePermission(context, permission, true);
            } else if (!DeviceUtils.hasPermission(context, StringDecoder.decode("").intern())
                    && !DeviceUtils.hasPermission(context, permission)) {
                throw new IllegalStateException(StringDecoder.decode("").intern());
            }
            telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode("").intern());
            simReady = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
            if (simReady) {
                String networkOperator = telephonyManager.getNetworkOperator();
                if (networkOperator != null && networkOperator.length() >= 3) {
                    mcc = Integer.parseInt(networkOperator.substring(0, 3));
                    mnc = Integer.parseInt(networkOperator.substring(3));
                }
            }
        } catch (Throwable e) {
            LogUtils.logWarn(e);
            return StringDecoder.decode("").intern();
        }

        if (simReady) {
            try {
                try {
                    CellLocation cellLocation = telephonyManager.getCellLocation();
                    if (cellLocation instanceof GsmCellLocation) {
                        lac = ((GsmCellLocation) cellLocation).getLac();
                        cid = ((GsmCellLocation) cellLocation).getCid();
                    } else if (cellLocation instanceof CdmaCellLocation) {
                        lac = ((CdmaCellLocation) cellLocation).getNetworkId();
                        if (mnc == 0) {
                            mnc = ((CdmaCellLocation) cellLocation).getSystemId();
                        }
                        cid = ((CdmaCellLocation) cellLocation).getBaseStationId();
                    }
                } catch (Throwable e) {
                    LogUtils.logWarn(e);
                    cid = 0;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    neighboringCells = (List) telephonyManager.getClass()
                            .getMethod(StringDecoder.decode("").intern()).invoke(telephonyManager);
                }
            } catch (Throwable e) {
                LogUtils.logWarn(e);
                return StringDecoder.decode("").intern();
            }
        }

        try {
            StringBuilder builder = new StringBuilder();
            builder.append(mcc);
            builder.append(separator);
            builder.append(mnc);
            builder.append(separator);
            builder.append(lac);
            builder.append(separator);
            builder.append(cid);
            builder.append(separator);
            for (int index = 0; neighboringCells != null && index < neighboringCells.size(); index++) {
                builder.append(((NeighboringCellInfo) neighboringCells.get(index)).getCid());
                if (index < neighboringCells.size() - 1) {
                    builder.append(StringDecoder.decode("").intern());
                }
            }
            return builder.toString();
        } catch (Throwable e) {
            LogUtils.logWarn(e);
        }
        return StringDecoder.decode("").intern();
    }

    @SuppressLint("MissingPermission")
    @MutableMethod(name = "cell")
    public static String getAllCellInfo(Context context) {
        String defaultValue = StringDecoder.decode("").intern();
        String separator = StringDecoder.decode("").intern();
        try {
            DeviceUtils.requirePermission(context, StringDecoder.decode("").intern(), true);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode("").intern());
            Set<Integer> neighborCellIds = new HashSet<>();
            List<CellInfo> allCellInfo = telephonyManager.getAllCellInfo();
            if (telephonyManager.getSimState() != 5) {
                return defaultValue;
            }
            if (allCellInfo != null && allCellInfo.size() != 0) {
                int mcc = 0;
                int mnc = 0;
                int areaCode = 0;
                int cellId = 0;
                for (int index = 0; index < allCellInfo.size(); index++) {
                    if (allCellInfo.get(index) instanceof CellInfoLte) {
                        try {
                            if (mcc == 0) {
                                CellIdentityLte cellIdentity = ((CellInfoLte) allCellInfo.get(index)).getCellIdentity();
                                mcc = cellIdentity.getMcc();
                                mnc = cellIdentity.getMnc();
                                areaCode = cellIdentity.getTac();
                                cellId = cellIdentity.getCi();
                            } else {
                                neighborCellIds.add(((CellInfoLte) allCellInfo.get(index)).getCellIdentity().getCi());
                            }
                        } catch (Exception e) {
                            LogUtils.logWarn(e);
                        }
                    } else if (allCellInfo.get(index) instanceof CellInfoWcdma) {
                        try {
                            if (mcc == 0) {
                                CellIdentityWcdma cellIdentity = ((CellInfoWcdma) allCellInfo.get(index)).getCellIdentity();
                                mcc = cellIdentity.getMcc();
                                mnc = cellIdentity.getMnc();
                                areaCode = cellIdentity.getLac();
                                cellId = cellIdentity.getCid();
                            } else {
                                neighborCellIds.add(((CellInfoWcdma) allCellInfo.get(index)).getCellIdentity().getCid());
                            }
                        } catch (Exception e) {
                            LogUtils.logWarn(e);
                        }
                    }
                }
                StringBuilder builder = new StringBuilder();
                builder.append(mcc);
                builder.append(separator);
                builder.append(mnc);
                builder.append(separator);
                builder.append(areaCode);
                builder.append(separator);
                builder.append(cellId);
                builder.append(separator);
                for (Integer neighborCellId : neighborCellIds) {
                    builder.append(neighborCellId);
                    builder.append(StringDecoder.decode("").intern());
                }
                if (builder.charAt(builder.length() - 1) == ',') {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            }
            return DeviceInfo.getCellInfo(context);
        } catch (Throwable e) {
            LogUtils.logWarn(e);
            return defaultValue;
        }
    }

    @MutableMethod(name = "appList")
    public static List<PackageInfo> getLauncherApps(Context context) {
        try {
            List<PackageInfo> packages = new ArrayList<PackageInfo>();
            Intent intent = new Intent();
            intent.setAction(StringDecoder.decode("").intern());
            intent.addCategory(StringDecoder.decode("").intern());
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
            if (resolveInfos.size() > 0) {
                for (ResolveInfo resolveInfo : resolveInfos) {
                    PackageInfo packageInfo = DeviceUtils.getPackageInfo(context, resolveInfo.activityInfo.packageName);
                    if (packageInfo != null) {
                        packages.add(packageInfo);
                    }
                }
            }
            return packages;
        } catch (Throwable e) {
            LogUtils.logWarn(e);
            return Collections.emptyList();
        }
    }

    @MutableMethod(name = "appList")
    public static List<PackageInfo> getInstalledApps(Context context) {
        try {
            String brand = getBrand().toLowerCase();
            String permission;
            if (DeviceInfo.romOverrides.containsKey(brand)) {
                permission = DeviceInfo.romOverrides.get(brand);
            } else {
                if (!DeviceInfo.romFallback.containsKey(brand)) {
                    throw new RuntimeException(StringDecoder.decode("").intern().concat(String.valueOf(brand)));
                }
                permission = DeviceInfo.romFallback.get(brand);
            }
            DeviceUtils.requirePermission(context, permission, false);
            return context.getPackageManager().getInstalledPackages(132);
        } catch (Throwable e) {
            LogUtils.logWarn(e);
            return Collections.emptyList();
        }
    }

    @MutableMethod(name = "appList")
    public static List<PackageInfo> getAppsFromDataDir(Context context) {
        try {
            DeviceUtils.requirePermission(context, StringDecoder.decode("").intern(), true);
            File externalCacheDir = context.getExternalCacheDir();
            File dataRoot = null;
            if (externalCacheDir != null) {
                File parentFile = externalCacheDir.getParentFile();
                if (parentFile != null) {
                    dataRoot = parentFile.getParentFile();
                }
            }
            if (dataRoot != null && dataRoot.isDirectory()) {
                String[] names = dataRoot.list(new FilenameFilter() {
                    @Override
                    public final boolean accept(File dir, String name) {
                        try {
                            if (dir.isDirectory() && name.contains(StringDecoder.decode("").intern())) {
                                return true;
                            }
                        } catch (Throwable ignored) {
                        }
                        return false;
                    }
                });

                if (names != null) {
                    List<PackageInfo> packages = new ArrayList<PackageInfo>();
                    PackageManager packageManager = context.getPackageManager();
                    for (String name : names) {
                        try {
                            packages.add(packageManager.getPackageInfo(name, 0));
                        } catch (Throwable ignored) {
                        }
                    }
                    return packages;
                }
            }
        } catch (Throwable e) {
            LogUtils.logWarn(e);
        }
        return Collections.emptyList();
    }
}
