/*
 * Collects device and app attributes into three maps when a DeviceInfo is built: build properties
 * and screen size go into stringParams, app package and version data and a receiver flag into
 * objectParams, and network type into extraParams. The constructor runs every collector once, and
 * those that need a Context are skipped when the Builder had none, leaving only build info.
 * Callers read the results through the getters, which return the maps held in the fields rather
 * than copies.
 */
package com.meizu.cloud.pushsdk.device;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.logging.DeviceIdHelper;
import com.meizu.cloud.pushsdk.tracking.util.DeviceUtils;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {
    private static final String TAG;
    private final HashMap<String,String> stringParams = new HashMap<>();
    private final HashMap<String,Object> objectParams = new HashMap<>();
    private final HashMap<String,Object> extraParams = new HashMap<>();

    static {
        TAG = "";
    }

    /**
     * Build info comes first because it needs no Context. The four context-based collectors run
     * only when withContext supplied a non-null Context.
     */
    private DeviceInfo(Builder builder){
        putBuildInfo();
        if(Builder.getContext(builder)!=null) {
            putDeviceId(Builder.getContext(builder));
            putScreenSize(Builder.getContext(builder));
            putNetworkType(Builder.getContext(builder));
            putAppInfo(Builder.getContext(builder));
        }
        DebugLogger.i(TAG,StringDecoder.decode("").intern());
    }

    /**
     * Joins width and height with a decoded separator into one string. For example, a width of
     * 1080 and a height of 2340 give "1080", the separator, then "2340". Unlike putString, this
     * does not check the key.
     */
    private void putSize(String key,int width,int height){
        String size = width+ StringDecoder.decode("").intern()+height;
        stringParams.put(key,size);
    }

    /**
     * Skips empty keys, null values and empty strings, so an absent attribute leaves no entry.
     * Non-string values such as Integer are stored unchanged, and a repeated key overwrites the
     * earlier value.
     */
    private void putObject(String key,Object obj){
        if(!TextUtils.isEmpty(key) && obj != null){
            if(obj instanceof String){
                if(((String)obj).isEmpty()) return;
            }
            objectParams.put(key,obj);
        }
    }

    /**
     * String-only counterpart of putObject: a null or empty key or value is dropped silently.
     */
    private void putString(String key,String value){
        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
            stringParams.put(key,value);
        }
    }

    private void putDeviceId(Context context){
        String imei = DeviceIdHelper.getDeviceId(context);
        putString(StringDecoder.decode("").intern(),imei);
    }

    /**
     * Applies the same filtering as putObject but writes into extraParams.
     */
    private void putExtra(String key,Object obj){
        if(!TextUtils.isEmpty(key) && obj != null){
            if(obj instanceof String){
                if(((String)obj).isEmpty()) return;
            }
            extraParams.put(key,obj);
        }
    }

    private void putNetworkType(Context context){
        String networkType = MzSystemUtils.getNetWorkType(context);
        putExtra(StringDecoder.decode("").intern(),networkType);
    }

    /**
     * Each Build field and the current language is added through putString, so a null or empty
     * value adds no entry.
     */
    private void putBuildInfo(){
        String brand = Build.BRAND;
        putString(StringDecoder.decode("").intern(),brand);

        String model = Build.MODEL;
        putString(StringDecoder.decode("").intern(),model);

        String release = Build.VERSION.RELEASE;
        putString(StringDecoder.decode("").intern(),release);

        String display = Build.DISPLAY;
        putString(StringDecoder.decode("").intern(),display);

        String language = MzSystemUtils.getCurrentLanguage();
        putString(StringDecoder.decode("").intern(),language);
    }

    /**
     * A null versionCode is dropped by putObject. installedReceiver is 1 when findReceiver returns
     * a non-empty result for this package and 0 otherwise. Because it is a plain int it is never
     * null, so this entry is always written.
     */
    private void putAppInfo(Context context){
        String packageName = context.getPackageName();
        putObject(StringDecoder.decode("").intern(),packageName);

        String versionName = MzSystemUtils.getAppVersionName(context);
        putObject(StringDecoder.decode("").intern(),versionName);

        Integer versionCode = MzSystemUtils.getAppVersionCode(context);
        putObject(StringDecoder.decode("").intern(),versionCode);

        String pkg = context.getPackageName();
        String receiverType = MzSystemUtils.findReceiver(context, StringDecoder.decode("").intern(), pkg);
        int installedReceiver = TextUtils.isEmpty(receiverType) ? 0 : 1;
        putObject(StringDecoder.decode("").intern(),installedReceiver);
    }

    public Map<String,String> getStringParams(){
        return stringParams;
    }

    /**
     * Because this method is public, it can add or replace the size entry after construction. A
     * null size is only logged and leaves the map unchanged.
     */
    public void putScreenSize(Context context) {
        Point size = DeviceUtils.getScreenSize(context);
        if(size == null) {
            DebugLogger.e(TAG, StringDecoder.decode("").intern());
        }else{
            int width = size.x;
            int height = size.y;
            putSize(StringDecoder.decode("").intern(),width,height);
        }
    }

    public Map<String,Object> getObjectParams(){
        return objectParams;
    }

    public Map<String,Object> getExtraParams(){
        return extraParams;
    }

    /**
     * Builder for DeviceInfo.
     */
    public static class Builder {
        private Context context = null;

        /**
         * Static accessor that lets the DeviceInfo constructor read the builder's context. It
         * stays null until withContext is called.
         */
        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public Builder withContext(Context context){
            this.context = context;
            return this;
        }

        public DeviceInfo build(){
            return new DeviceInfo(this);
        }
    }
}
