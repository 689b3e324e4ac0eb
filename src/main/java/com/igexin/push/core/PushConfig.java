/*
 * Holds the push SDK's shared runtime state as public static fields that other classes read and
 * write directly. PushManager addresses broadcasts through context, PushTaskManager stamps
 * commands with clientId, StatsManager reads clientId and appId and resets reconnectCount,
 * ActionReplyHandler gives each task appId, and PropertyFileStore finds its file through
 * appContext. The plain fields have no locking or volatile, so a write on one thread is not
 * guaranteed to be seen on another; only initialized and three of the maps use concurrent types.
 * applySession is the one method, and it keeps session and clientId in step.
 */
package com.igexin.push.core;

import android.content.Context;

import com.igexin.base.util.PrefsReader;
import com.igexin.push.extension.mod.PushTaskBean;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The push SDK's runtime state: one static field a value, read and written across the core, the connection and the codec.
 * The start ({@link CoreController#init(Context, String)}) sets the context, app id and paths; the settings store loads the rest.
 */
public final class PushConfig {
    /**
     * Private and empty: the class only holds statics and is never instantiated.
     */
    private PushConfig() {
    }

    // contexts and identity
    public static Context context;
    /**
     * PropertyFileStore resolves its file under this context's files directory; while it is null,
     * reads come back empty and writes are skipped.
     */
    public static Context appContext;
    public static String appId;
    public static String packageName;
    /**
     * Derived from session by applySession; PushTaskManager sends it as each command's tag.
     */
    public static String clientId;
    public static String lastClientId;
    public static long session;
    public static String appAlias;
    public static String serverAlias;
    public static String deviceId;
    public static String deviceAlias;
    public static String deviceModel;
    public static String deviceName;
    public static String hardwareId;
    public static String alternateId;
    public static String accountId;
    public static String registeredId;
    public static String sdkToken;
    public static String sdkId;
    public static String sdkVersion;
    public static String userId;
    public static String carrier;
    public static String region;
    public static String encryptKey;
    public static String encryptedId;
    public static String prefsKey;
    public static String secret;
    public static String sendDay;
    public static String endpoint;
    public static String pushEndpoint;
    public static String serverUrl;
    public static String lastServerUrl;
    public static String sessionTag;
    public static String loginInfo;
    public static String biUploadKey;
    public static String channelSuffix;
    public static String urlSuffix;
    public static String pushExtra;
    public static String currentTaskId;
    public static String pendingContent;
    public static String feedbackSourceId;
    public static String feedbackTargetId;
    public static String blockedNames;
    public static String deviceRules;
    public static String whitelistedPackages;
    public static String sdkTagA;
    public static String sdkTagB;
    public static String customTagA;
    public static String customTagB;
    public static String aliasB;
    public static String aliasC;
    public static String xfrKey;
    public static String xfrKeyAlt;
    public static byte[] aesKey;
    public static byte[] keyEncryptionKey;
    public static byte[] xorKey;
    public static long timestamp;

    // files
    public static String configFilePath;
    public static String cacheFilePath;
    public static String logFilePath;
    public static String logFilePrefix;
    public static String imageDir;

    // state flags
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static boolean active;
    public static boolean running;
    public static boolean loggedIn;
    public static boolean offline;
    public static boolean connected;
    /**
     * heartbeatEnabled, onlineFlag, pushEnabled and serviceEnabled start true; every other flag
     * starts false.
     */
    public static boolean heartbeatEnabled = true;
    public static boolean logEnabled;
    public static boolean onlineFlag = true;
    public static boolean pushEnabled = true;
    public static boolean serviceEnabled = true;
    public static boolean networkConnected;
    public static boolean networkOnline;
    public static boolean resumed;
    public static boolean startupScheduled;
    public static boolean syncScheduled;
    public static boolean feedbackScheduled;
    public static int networkState;
    public static int screenState;

    // counters and times
    public static int dailySendCount;
    public static int reportCount;
    public static int feedbackCount;
    /**
     * StatsManager.onConnectSuccess sets this back to 0 when the server accepts a connection.
     */
    public static int reconnectCount;
    public static long reconnectDelay;
    public static long delay;
    public static long connectInterval;
    public static long reportWindowStart;
    public static long lastCheckTime;
    public static long lastActionTime;
    public static long lastSendTime;
    /**
     * Milliseconds since the epoch, stamped by StatsManager.onConnectSuccess.
     */
    public static long lastStatTime;
    public static long lastSyncTime;
    public static long lastTaskTime;
    public static long lastVisitTime;
    public static long lastWriteTime;
    public static long logExpireTime;
    public static long heartbeatTime;
    public static long syncTime;
    public static long biUploadTime;

    // collections
    public static final Map<String, PushTaskBean> pushTasks = new ConcurrentHashMap<>();
    public static final Map<String, Integer> notificationIds = new ConcurrentHashMap<>();
    /**
     * A plain HashMap, unlike its neighbours; code that touches it from more than one thread has
     * to guard it itself.
     */
    public static final Map<String, Long> feedbackSent = new HashMap<>();
    public static final Map<String, PushTaskBean> pendingTasks = new ConcurrentHashMap<>();

    /** Takes the session the server gave; the client id is derived from it. */
    public static void applySession(long value) {
        // session is written before clientId, so a reader in between sees the new session with the
        // previous clientId.
        session = value;
        clientId = PrefsReader.digest(String.valueOf(value));
    }
}
