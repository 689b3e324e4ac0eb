/*
 * Resolves one client id for the host app, along with the app credentials and server addresses it
 * uses. init copies manifest meta-data into the static fields and gives the split id, key and
 * secret lists to ServerManager. It then looks for an id in settings, then in the encrypted id
 * file, then a saved device id, then a device id from the database, shared preferences or cache
 * file, and generates one only if all of these are empty. When no client id was stored,
 * requestClientId asks ConfigFetcher for one asynchronously. Its callback replaces clientId,
 * notifies and clears the registered callbacks, and saves the result to settings and the id file.
 */
package com.getui.gtc.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.cache.CacheFile;
import com.getui.gtc.cache.DbCache;
import com.getui.gtc.i.crypto.FileCrypto;
import com.getui.gtc.i.log.LogUtil;
import com.getui.gtc.net.ConfigFetcher;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.store.SdkSettings;
import com.getui.gtc.store.SettingsEditor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ClientIdManager {

    /**
     * Default server address; init replaces it only when the manifest meta-data supplies a
     * non-empty value, and configUrl below follows the same rule.
     */
    public static String serverUrl = StringDecoder._se_v1("")
            .intern();
    public static String configUrl = StringDecoder._se_v1("")
            .intern();

    /**
     * Set from manifest meta-data by init and left null when absent, in which case init splits a
     * built-in fallback string instead.
     */
    public static String appId;
    public static String appKey;
    public static String appSecret;
    public static String appPackageName = GtcProvider.context().getPackageName(); // 此项不需配置；若宿主应用未在AndroidManifest.xml阐述，则以本包名为准

    /**
     * A device id saved in settings or newly generated, used as the client id when no client id is
     * stored.
     */
    public static String generatedId; // 自设
    /**
     * Device id restored from the database, shared preferences or cache file; when present it is
     * used instead of generating a new id.
     */
    public static String deviceId;

    /**
     * Written by init and later by the fetch callback on another thread, so it is volatile to make
     * the replaced value visible to readers such as registerCallback.
     */
    public static volatile String clientId;

    /**
     * Callbacks registered before the fetch result arrives; the result handler notifies each once
     * if the id changed and then empties the list.
     */
    private static final List<GtcIdCallback> callbacks = new ArrayList<>();

    public static void init() {
        String keyAppKey = StringDecoder._se_v1("").intern();
        String keyAppSecret = StringDecoder._se_v1("").intern();
        String keyAppId = StringDecoder._se_v1("").intern();
        String splitText = StringDecoder._se_v1("").intern();

        try {
            // Reads meta-data from the host app's own manifest; any failure is logged and the
            // default field values remain.
            ApplicationInfo ai = GtcProvider.context().getPackageManager().getApplicationInfo(GtcProvider.context().getPackageName(), PackageManager.GET_META_DATA);
            // With no meta-data bundle nothing is overridden, including appPackageName.
            if (ai.metaData != null) {
                // app id
                String appId = ai.metaData.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(appId)) {
                    ClientIdManager.appId = appId;
                }

                // app key
                String appKey = ai.metaData.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(appKey)) {
                    ClientIdManager.appKey = appKey;
                }

                // app secret
                String appSecret = ai.metaData.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(appSecret)) {
                    ClientIdManager.appSecret = appSecret;
                }

                // server
                String serverUrl = ai.metaData.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(serverUrl)) {
                    ClientIdManager.serverUrl = serverUrl;
                }

                // config
                String configUrl = ai.metaData.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(configUrl)) {
                    ClientIdManager.configUrl = configUrl;
                }

                // package name
                String ecPackageName = ai.metaData.getString(StringDecoder._se_v1("").intern());
                // The package name is tried under several keys in turn and the first non-empty
                // value wins; if all are empty, appPackageName keeps the context's package name.
                if (TextUtils.isEmpty(ecPackageName)) {
                    ecPackageName = ai.metaData.getString(StringDecoder._se_v1("").intern());
                }
                if (TextUtils.isEmpty(ecPackageName)) {
                    ecPackageName = ai.metaData.getString(StringDecoder._se_v1("").intern());
                }
                if (TextUtils.isEmpty(ecPackageName)) {
                    ecPackageName = ai.metaData.getString(StringDecoder._se_v1("").intern());
                }
                if (TextUtils.isEmpty(ecPackageName)) {
                    ecPackageName = ai.metaData.getString(StringDecoder._se_v1("").intern());
                }
                if (TextUtils.isEmpty(ecPackageName)) {
                    ecPackageName = ai.metaData.getString(StringDecoder._se_v1("").intern());
                }
                if (TextUtils.isEmpty(ecPackageName)) {
                    ecPackageName = ai.metaData.getString(StringDecoder._se_v1("").intern());
                }
                if (TextUtils.isEmpty(ecPackageName)) {
                    ecPackageName = ai.metaData.getString(StringDecoder._se_v1("").intern());
                }
                if (TextUtils.isEmpty(ecPackageName)) {
                    ecPackageName = ai.metaData.getString(StringDecoder._se_v1("").intern());
                    if (!TextUtils.isEmpty(ecPackageName)) {
                        ClientIdManager.appPackageName = ecPackageName;
                    }
                } else {
                    ClientIdManager.appPackageName = ecPackageName;
                }
            }
        } catch (Throwable e) {
            LogUtil.logError(e);
        }

        // Each credential is split by the separator so one manifest value can carry several
        // entries; when the field is null, split throws and the built-in fallback string is split
        // instead.
        Map<String, List<String>> dasConfig = new HashMap<>();
        String[] appIds = new String[0];
        try {
            appIds = ClientIdManager.appId.split(splitText);
        } catch (Throwable e) {
            appIds = StringDecoder._se_v1("").intern()
                    .split(splitText);
        } finally {
            // Runs even if the fallback split also fails, so the key is always put with whatever
            // array was assigned last, at least an empty one.
            dasConfig.put(keyAppId, Arrays.asList(appIds));
        }

        String[] appSecrets = new String[0];
        try {
            appSecrets = ClientIdManager.appSecret.split(splitText);
        } catch (Throwable e) {
            appSecrets = StringDecoder._se_v1("")
                    .intern().split(splitText);
        } finally {
            dasConfig.put(keyAppSecret, Arrays.asList(appSecrets));
        }

        String[] appKeys = new String[0];
        try {
            appKeys = ClientIdManager.appKey.split(splitText);
        } catch (Throwable e) {
            appKeys = StringDecoder._se_v1("").intern()
                    .split(splitText);
        } finally {
            dasConfig.put(keyAppKey, Arrays.asList(appKeys));
        }
        // Built-in lists are registered before the config map is refreshed.
        ServerManager.addBuildInServerMap(dasConfig);
        ServerManager.updateConfigServerMap();

        // init client id
        if (TextUtils.isEmpty(clientId)) {
            clientId = SdkSettings.Holder.get().editor.savedClientId;
        }
        if (TextUtils.isEmpty(clientId)) {
            clientId = readSavedId();
        }
        // Only when no client id was restored is a fallback chosen and a server request made; a
        // restored id is used as it is, with no fetch.
        if (TextUtils.isEmpty(clientId)) {
            if (TextUtils.isEmpty(generatedId)) {
                generatedId = SdkSettings.Holder.get().editor.savedDeviceId;
            }
            if (TextUtils.isEmpty(generatedId)) {
                // device id
                if (TextUtils.isEmpty(deviceId)) {
                    Context context = GtcProvider.context();
                    // Device id sources in order: database, shared preferences, then the cache
                    // file; the first non-empty one is kept.
                    String id = DbCache.readFromDb(context);
                    if (TextUtils.isEmpty(id)) {
                        SharedPreferences sp = context.getSharedPreferences(StringDecoder._se_v1("")
                                        .intern(),
                                Context.MODE_PRIVATE);
                        id = sp.getString(StringDecoder._se_v1("").intern(), null);
                    }
                    if (TextUtils.isEmpty(id)) {
                        id = CacheFile.read(context);
                    }
                    deviceId = id;
                }

                if (!TextUtils.isEmpty(deviceId)) {
                    clientId = deviceId;
                } else {
                    // A new id is a digest of a random UUID, the current time and the package name
                    // joined by a separator, so repeated calls give different ids; a fixed prefix
                    // goes before the digest.
                    long curTime = System.currentTimeMillis();
                    String pkg = GtcProvider.context().getPackageName();
                    String uuid = UUID.randomUUID()
                            .toString();
                    StringBuilder sb = new StringBuilder();
                    String separator = StringDecoder._se_v1("").intern();
                    String macRaw = uuid + separator + curTime + separator + pkg;
                    String mac = FileCrypto.digestHex(macRaw);
                    sb.append(StringDecoder._se_v1("").intern())
                            .append(mac);
                    char lastHexDigit = mac.charAt(mac.length() - 1);
                    if (lastHexDigit < 16) {
                        sb.append(StringDecoder._se_v1("").intern());
                    }
                    // Appends the char code of the digest's last character in hex, e.g. a trailing
                    // 'f' (code 102) appends "66".
                    sb.append(Integer.toHexString(lastHexDigit));
                    generatedId = sb.toString();

                    String cid = generatedId;
                    SettingsEditor editor = SdkSettings.Holder.get().editor;
                    // Saves the generated id as the device id so later runs reuse it; the
                    // in-memory savedDeviceId changes only if the store accepted the update.
                    if (editor.tryUpdate(SettingsEditor.KEY_DEVICE_ID, cid)) {
                        editor.savedDeviceId = cid;
                    }
                    clientId = generatedId;
                }
            } else {
                clientId = generatedId;
            }
            // The provisional id is sent to the server, and the reply may replace it later through
            // the callback.
            requestClientId(clientId);
        }

        Log.d(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("")
                .intern())
                .append(clientId)
                .toString());
    }

    /**
     * Delivers the current id at once, which can still be null before init has set one, then keeps
     * the callback so it hears about a differing fetch result; a null callback is ignored.
     */
    public static void registerCallback(GtcIdCallback callback) throws RemoteException {
        if (callback == null) {
            return;
        }
        callback.onSuccess(clientId);
        callbacks.add(callback);
    }

    /**
     * Writes the id, encrypted with FileCrypto, to the id file under shared storage, creating the
     * file when absent; errors are logged, not thrown.
     */
    public static void saveClientId(String clientId) {
        ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
        Lock writeLock = rwLock.writeLock();
        FileOutputStream fos = null;
        try {
            if (writeLock.tryLock()) {
                File f = new File(getIdFilePath());
                if (f.exists() || f.createNewFile()) {
                    fos = new FileOutputStream(getIdFilePath());
                    fos.write(FileCrypto.encrypt(clientId.getBytes(StringDecoder._se_v1("")
                            .intern())));
                }
            }
        } catch (Throwable e) {
            LogUtil.logFileError(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    LogUtil.logFileError(e);
                }
            }
            writeLock.unlock();
        }
    }

    /**
     * Returns the live list rather than a copy, so clearing it empties the list that
     * registerCallback adds to.
     */
    public static List getCallbacks() {
        return callbacks;
    }

    /**
     * Starts an asynchronous fetch that sends the current id; all follow-up work happens inside
     * the result callback.
     */
    private static void requestClientId(String currentClientId) {
        ConfigFetcher.fetchConfigAsync(currentClientId, new ConfigFetcher.ResultCallback() {
            @Override
            public void onResult(String resultClientId) {
                // The server result always replaces clientId, even when it equals the id that was
                // sent.
                ClientIdManager.clientId = resultClientId;

                // Callbacks hear only about a changed id, since each already received the old one
                // when it registered.
                if (!TextUtils.equals(currentClientId, resultClientId)) {
                    try {
                        Log.d(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("")
                                .intern())
                                .append(ClientIdManager.clientId)
                                .toString());
                        List callbacks = getCallbacks();
                        for (Object clientIdCallback : callbacks) {
                            GtcIdCallback callback = (GtcIdCallback) clientIdCallback;
                            callback.onSuccess(ClientIdManager.clientId);
                        }
                    } catch (Throwable e) {
                        LogUtil.logWarn(e);
                    }
                }
                // Emptied whether or not the id changed, so each registered callback is told of at
                // most one change.
                getCallbacks().clear();

                // The final id is stored both in settings and in the encrypted file, matching the
                // two sources init reads first on the next start.
                SettingsEditor editor = SdkSettings.Holder.get().editor;
                String savedId = ClientIdManager.clientId;
                if (editor.tryUpdate(SettingsEditor.KEY_CLIENT_ID, savedId)) {
                    editor.savedClientId = savedId;
                }
                saveClientId(ClientIdManager.clientId);
            }
        });
    }

    /**
     * Reads the whole id file in 1024-byte chunks, decrypts it and decodes the bytes to a string;
     * returns null when the file is missing or any step fails.
     */
    private static String readSavedId() {
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        String clientId = null;
        File idFile = new File(getIdFilePath());
        if (idFile.exists()) {
            try {
                fis = new FileInputStream(getIdFilePath());
                bos = new ByteArrayOutputStream();
                int len;
                byte[] b = new byte[1024];
                while ((len = fis.read(b)) != -1) {
                    bos.write(b, 0, len);
                }
                byte[] idBytes = bos.toByteArray();
                byte[] data = FileCrypto.decrypt(idBytes);
                clientId = new String(data, StringDecoder._se_v1("")
                        .intern());
            } catch (Exception e) {
                LogUtil.logFileError(e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        LogUtil.logFileError(e);
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (Exception e) {
                        LogUtil.logFileError(e);
                    }
                }
            }
        }
        return clientId;
    }

    /**
     * Builds the id file path in a directory under the SD card path, creating that directory if
     * needed, with the file named after the package; returns null when no context is available.
     */
    private static String getIdFilePath() {
        Context context = GtcProvider.context();
        if (context != null) {
            File f = new File(GtcProvider.getSdcardPath() + StringDecoder._se_v1("")
                    .intern());
            if (!f.exists()) {
                f.mkdirs();
            }
            return f.getAbsolutePath() + File.separator + context.getPackageName() + StringDecoder._se_v1("").intern();
        }
        return null;
    }
}
