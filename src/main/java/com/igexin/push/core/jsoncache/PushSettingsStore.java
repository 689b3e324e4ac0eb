/*
 * Keeps push settings in a SQLite key/value table, one row per integer key, and mirrors each row
 * in a static field of PushConfig. Setters first update the PushConfig field, and many of them
 * return false when the value is unchanged. They then queue a PushTask on ScheduleManager that
 * writes the row through saveString or saveBytes, and return what submit returns. onLoad reads
 * every row at startup, decrypting blob rows with the key that loadAppKey places in
 * PushConfig.encryptKey, then fills a missing session, client id, account id, alias or device id
 * from FileStore or by generating one. loadState sets the dirty flag, so the next onLoad writes
 * the core rows back.
 */
package com.igexin.push.core.jsoncache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.common.crypto.AesCipher;
import com.igexin.net.log.LogUtil;
import com.igexin.base.common.util.ScheduleManager;
import com.igexin.base.util.PrefsReader;
import com.igexin.push.codec.SessionState;
import com.igexin.push.core.ProcessUtils;
import com.igexin.push.core.PushConfig;
import com.igexin.push.timer.ReconnectTimerTask;
import com.igexin.push.timer.PollingTimerTask;
import com.igexin.push.task.PushTask;
import com.igexin.push.util.CryptoHelper;
import com.igexin.push.util.DeviceUtil;
import com.igexin.push.util.FileStore;

import java.util.Random;
import java.util.UUID;

/**
 * Singleton CacheListener: onLoad, onSave and onClose receive the database from the caller, while
 * setters write through the database field that each queued PushTask inherits.
 */
public class PushSettingsStore implements CacheListener {
    // Row keys of the settings table
    private static final int KEY_ACCOUNT = 14;
    /**
     * Several methods below pass these same numbers as bare literals (11, 15, 17, 46, 47 and
     * others), so changing a key means changing both the constant and every literal use.
     */
    private static final int KEY_ALIAS_B = 30;
    private static final int KEY_ALIAS_C = 31;
    private static final int KEY_APP_ALIAS = 2;
    private static final int KEY_CLIENT_ID = 20;
    private static final int KEY_CUSTOM_TAG_B = 50;
    private static final int KEY_DEVICE_ID = 3;
    /**
     * Row 25 holds PushConfig.encryptKey, itself AES-encrypted under a digest of the package name.
     * onLoad and onSave write it that way, and loadAppKey decrypts its blob with the same digest.
     */
    private static final int KEY_ENCRYPT_KEY = 25;
    private static final int KEY_ENDPOINT_E = 19;
    private static final int KEY_INTERVAL_N = 6;
    private static final int KEY_INTERVAL_O = 8;
    private static final int KEY_LAST_AN = 21;
    private static final int KEY_LAST_Q = 11;
    private static final int KEY_LAST_R = 12;
    private static final int KEY_LAST_S = 32;
    private static final int KEY_LAST_V = 16;
    private static final int KEY_LOG_ENABLED = 15;
    private static final int KEY_ONLINE_FLAG = 4;
    private static final int KEY_PRIORITY_AW = 47;
    private static final int KEY_PUSH_ENDPOINT = 52;
    private static final int KEY_RETRY_COUNT = 18;
    private static final int KEY_SDK_TAG_A = 22;
    private static final int KEY_SDK_TAG_B = 23;
    private static final int KEY_SECRET_G = 46;
    private static final int KEY_SECRET_H = 48;
    private static final int KEY_SERVER_ALIAS = 51;
    private static final int KEY_SESSION_T = 13;
    private static final int KEY_SESSION_TIME = 1;
    private static final int KEY_SWITCH_FLAG = 40;
    private static final int KEY_TAG_AS = 49;
    private static final int KEY_TOKEN_X = 17;

    /**
     * Prepended to every log line this class writes.
     */
    public static final String LOG_PREFIX = "";
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile PushSettingsStore INSTANCE;
    /**
     * Set by loadState and cleared by onLoad. While it is true, onLoad writes the session, client
     * id, alias, device id, secret, server alias, server URL and encryption key rows back to the
     * table.
     */
    public boolean dirty;

    private PushSettingsStore() {
    }

    /**
     * Lazy double-checked creation: the unlocked check skips the lock once the instance exists,
     * and the locked check stops two threads from each creating one.
     */
    public static PushSettingsStore getInstance() {
        if (INSTANCE == null) {
            synchronized (PushSettingsStore.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PushSettingsStore();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Writes plain text. Rows written this way are read back in onLoad with getString, so a key
     * must be written here or through saveBytes, never both.
     */
    public static void saveString(SQLiteDatabase db, final int key, String val) {
        saveStringRow(db, key, val);
    }

    /**
     * Callers pass bytes they have already encrypted. db.replace issues INSERT OR REPLACE, so the
     * new row overwrites an old one with the same key whenever the key column is unique.
     */
    public static void saveBytes(SQLiteDatabase db, final int key, byte[] val) {
        ContentValues cv = new ContentValues();
        cv.put(StringDecoder.decode("").intern(), Integer.valueOf(key));
        cv.put(StringDecoder.decode("").intern(), val);
        db.replace(StringDecoder.decode("").intern(), null, cv);
    }

    /**
     * Builds PushConfig.deviceId. A hardwareId longer than 8 characters is used as it is.
     * Otherwise, before Android O the device info is used, and from O onward a digest of 15 random
     * digits, the appId and a random UUID. If the digest throws, 15 random digits are used with a
     * marker in front.
     */
    public static void generateDeviceId() {
        String uniq = PushConfig.hardwareId;
        if (TextUtils.isEmpty(uniq) || uniq.length() <= 8) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                uniq = new StringBuilder(StringDecoder.decode("").intern()).append(DeviceUtil.getDeviceInfo()).toString();
            } else {
                try {
                    uniq = new StringBuilder().append(StringDecoder.decode("").intern()).append(PrefsReader.digest(new StringBuilder().append(generateRandomDigits()).append(PushConfig.appId).append(UUID.randomUUID()).toString())).toString();
                } catch (Throwable e) {
                    LogUtil.log(new StringBuilder().append(LOG_PREFIX).append(StringDecoder.decode("").intern()).append(e.toString()).toString());
                    uniq = new StringBuilder().append(StringDecoder.decode("").intern()).append(generateRandomDigits()).toString();
                }
            }
        }
        // The id is the chosen value wrapped between two decoded markers and followed by the
        // current time in milliseconds, so two calls give different ids even when the hardware id
        // is the same.
        PushConfig.deviceId = new StringBuilder().append(StringDecoder.decode("").intern()).append(uniq).append(StringDecoder.decode("").intern()).append(System.currentTimeMillis()).toString();
        String deviceId = PushConfig.deviceId;
        // Ids of 64 characters or more are cut to their first 62; for example, 70 characters
        // become 62, while a 63-character id stays as it is.
        if (deviceId.length() >= 64) {
            try {
                PushConfig.deviceId = deviceId.substring(0, 62);
            } catch (Throwable th) {
                LogUtil.log(new StringBuilder().append(LOG_PREFIX).append(StringDecoder.decode("").intern()).append(th.toString()).toString());
            }
        }
    }

    /**
     * Writes the config file, then checks the stored token; when it is missing or 5 characters or
     * fewer, the config is written a second time.
     */
    public static void refreshToken() {
        FileStore.writeConfig();
        String storedAlias = FileStore.readToken();
        if (storedAlias == null || storedAlias.length() <= 5) {
            FileStore.writeConfig();
        }
    }

    /**
     * Starts a new identity. The device id is cleared and regenerated, then written to row 3 in
     * the background. resetCredentials zeroes the session and client id and persists them. The
     * reconnect count goes back to 0, and the reconnect timer's base moves to the current
     * monotonic time.
     */
    public static void resetSession() {
        String preClientId = PushConfig.clientId;
        LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + PushConfig.clientId);
        PushConfig.deviceId = null;
        generateDeviceId();
        PushSettingsStore store = getInstance();
        String deviceId = PushConfig.deviceId;
        store.saveDeviceId(deviceId);
        getInstance().resetCredentials();
        PushConfig.reconnectCount = 0;
        ReconnectTimerTask.getInstance().resetTime = SystemClock.elapsedRealtime();
    }

    /**
     * Encrypts the string's bytes in the platform default charset through CryptoHelper; a null
     * argument throws.
     */
    public static byte[] encode(String val) {
        return CryptoHelper.encrypt(val.getBytes());
    }

    /**
     * Returns exactly 15 decimal digits, each 0 to 9, from a Random seeded by another Random's
     * value.
     */
    private static String generateRandomDigits() {
        StringBuilder builder = new StringBuilder();
        Random random = new Random(Math.abs(new Random().nextLong()));
        for (int i = 0; i < 15; i++) {
            builder.append(random.nextInt(10));
        }
        return builder.toString();
    }

    /**
     * Runs the same steps as refreshToken.
     */
    private static void refreshTokenIfNeeded() {
        FileStore.writeConfig();
        String storedAlias = FileStore.readToken();
        if (storedAlias == null || storedAlias.length() <= 5) {
            FileStore.writeConfig();
        }
    }

    /**
     * Writes only row 3 and leaves PushConfig.deviceId alone; resetSession sets that field before
     * calling this.
     */
    private boolean saveDeviceId(final String deviceId) {
        return ScheduleManager.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                PushSettingsStore.getInstance();
                PushSettingsStore.saveString(database, KEY_DEVICE_ID, deviceId);
            }
        }, false, true);
    }

    /**
     * The queued task reads PushConfig.connectInterval when it runs, not the argument. If the
     * field changes again before the write, the later value is stored.
     */
    private boolean updateInterval(long interval) {
        if (interval == PushConfig.connectInterval) {
            return false;
        }
        PushConfig.connectInterval = interval;
        return ScheduleManager.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                PushSettingsStore.getInstance();
                PushSettingsStore.saveString(database, KEY_INTERVAL_O, String.valueOf(PushConfig.connectInterval));
            }
        }, false, true);
    }

    /**
     * Returns true once the field has changed, whatever submit returns. Row 12 is the one onLoad
     * parses into lastSyncTime.
     */
    private boolean updateLastR(long time) {
        if (PushConfig.lastSyncTime == time) {
            return false;
        }
        PushConfig.lastSyncTime = time;
        ScheduleManager.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                PushSettingsStore.getInstance();
                PushSettingsStore.saveString(database, KEY_LAST_R, String.valueOf(PushConfig.lastSyncTime));
            }
        }, false, true);
        return true;
    }

    /**
     * Literal 32 is KEY_LAST_S, the row onLoad parses back into lastStatTime.
     */
    private boolean updateLastS(long time) {
        if (PushConfig.lastStatTime == time) {
            return false;
        }
        PushConfig.lastStatTime = time;
        return ScheduleManager.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                PushSettingsStore.getInstance();
                PushSettingsStore.saveString(database, 32, String.valueOf(PushConfig.lastStatTime));
            }
        }, false, true);
    }

    /**
     * The argument must not be null, since equals is called on it. Row 13 is stored as plain text,
     * and onLoad turns the marker back into null.
     */
    private boolean updateLastT(String session) {
        if (session.equals(PushConfig.sessionTag)) {
            return false;
        }
        PushConfig.sessionTag = session;
        ScheduleManager.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                PushSettingsStore.getInstance();
                PushSettingsStore.saveString(database, KEY_SESSION_T, PushConfig.sessionTag);
            }
        }, false, true);
        return true;
    }

    /**
     * Row 16 is parsed with Long.parseLong in onLoad, so only the String.valueOf form of a long
     * should reach it.
     */
    private boolean updateLastV(long time) {
        if (PushConfig.lastVisitTime == time) {
            return false;
        }
        PushConfig.lastVisitTime = time;
        return ScheduleManager.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                PushSettingsStore.getInstance();
                PushSettingsStore.saveString(database, KEY_LAST_V, String.valueOf(PushConfig.lastVisitTime));
            }
        }, false, true);
    }

    /**
     * Empty or null endpoints are refused and leave the field as it is. The value is stored
     * encrypted in row 19, which onLoad decrypts before reading.
     */
    private boolean saveEndpoint(String endpoint) {
        if (TextUtils.isEmpty(endpoint)) {
            return false;
        }
        PushConfig.endpoint = endpoint;
        return ScheduleManager.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                PushSettingsStore.getInstance();
                PushSettingsStore.saveBytes(database, KEY_ENDPOINT_E, PushSettingsStore.encode(PushConfig.endpoint));
            }
        }, false, true);
    }

    /**
     * No change check, so every call queues a write to plain-text row 51.
     */
    private boolean saveTagAs(String tagAs) {
        PushConfig.serverAlias = tagAs;
        return ScheduleManager.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                PushSettingsStore.getInstance();
                PushSettingsStore.saveString(database, KEY_SERVER_ALIAS, PushConfig.serverAlias);
            }
        }, false, true);
    }

    /**
     * Queues loadState on the scheduler, which reloads the core rows into PushConfig and sets
     * dirty for the next onLoad.
     */
    private void scheduleSync() {
        ScheduleManager.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                loadState(database);
            }
        }, false, true);
    }

    /**
     * Literal 11 is KEY_LAST_Q; onLoad parses that row back into lastActionTime.
     */
    public final boolean setLastAction(long value) {
        if (PushConfig.lastActionTime == value) {
            return false;
        }
        PushConfig.lastActionTime = value;
        return ScheduleManager.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                PushSettingsStore.getInstance();
                PushSettingsStore.saveString(database, 11, String.valueOf(PushConfig.lastActionTime));
            }
        }, false, true);
    }

    /**
     * Turning logging off calls LogUtil.disableLog at once, before the write is queued. Turning it
     * on only stores the flag. Row 15 holds "true" or "false", which onLoad reads back with
     * Boolean.parseBoolean.
     */
    public final boolean setLogEnabled(boolean enabled) {
        if (PushConfig.logEnabled == enabled) {
            return false;
        }
        PushConfig.logEnabled = enabled;
        if (!enabled) {
            LogUtil.disableLog();
        }
        return ScheduleManager.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                PushSettingsStore.getInstance();
                PushSettingsStore.saveString(database, 15, String.valueOf(PushConfig.logEnabled));
            }
        }, false, true);
    }

    /**
     * Row 47 is read back with Integer.parseInt, so the count must stay within the int range.
     */
    public final boolean setReportCount(int count) {
        if (PushConfig.reportCount == count) {
            return false;
        }
        PushConfig.reportCount = count;
        return ScheduleManager.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                PushSettingsStore.getInstance();
                PushSettingsStore.saveString(database, 47, String.valueOf(PushConfig.reportCount));
            }
        }, false, true);
    }

    /**
     * No change check: every call logs and queues a write. The captured argument is written, not
     * the PushConfig field, so a later change to the field does not alter this write.
     */
    public final boolean setDelay(final long delay) {
        PushConfig.delay = delay;
        LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + delay);
        return ScheduleManager.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                PushSettingsStore.getInstance();
                PushSettingsStore.saveString(database, 21, String.valueOf(delay));
            }
        }, false, true);
    }

    /**
     * The argument must not be null. Row 17 is plain text, and the marker becomes null on load.
     */
    public final boolean setSendDay(String day) {
        if (day.equals(PushConfig.sendDay)) {
            return false;
        }
        PushConfig.sendDay = day;
        return ScheduleManager.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                PushSettingsStore.getInstance();
                PushSettingsStore.saveString(database, 17, String.valueOf(PushConfig.sendDay));
            }
        }, false, true);
    }

    /**
     * The isA branch compares with and stores into sdkTagB, row 23; the other branch uses sdkTagA,
     * row 22. A tag equal to the decoded marker sets the field to null, but the tag itself is
     * still written encrypted, and onLoad maps the marker back to null.
     */
    public final boolean setSdkTag(final String tag, boolean isA) {
        if (tag == null) {
            return false;
        }
        if (isA) {
            if (tag.equals(PushConfig.sdkTagB)) {
                return false;
            }
            PushConfig.sdkTagB = tag.equals(StringDecoder.decode("").intern()) ? null : tag;
            return ScheduleManager.getInstance().submit(new PushTask() {
                @Override
                public final void execute() {
                    PushSettingsStore.getInstance();
                    PushSettingsStore.saveBytes(database, 23, PushSettingsStore.encode(tag));
                }
            }, false, true);
        } else if (tag.equals(PushConfig.sdkTagA)) {
            return false;
        } else {
            PushConfig.sdkTagA = tag.equals(StringDecoder.decode("").intern()) ? null : tag;
            return ScheduleManager.getInstance().submit(new PushTask() {
                @Override
                public final void execute() {
                    PushSettingsStore.getInstance();
                    PushSettingsStore.saveBytes(database, 22, PushSettingsStore.encode(tag));
                }
            }, false, true);
        }
    }

    /**
     * Writes only row 40 and does not touch SessionState. The flag takes effect at the next
     * onLoad, which starts PollingTimerTask when the stored value parses as true.
     */
    public final boolean setFlag(final boolean flag) {
        return ScheduleManager.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                PushSettingsStore.getInstance();
                PushSettingsStore.saveString(database, 40, String.valueOf(flag));
            }
        }, false, true);
    }

    /**
     * Stored as plain text in row 46, with no change check.
     */
    public final boolean setSecret(String secret) {
        PushConfig.secret = secret;
        return ScheduleManager.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                PushSettingsStore.getInstance();
                PushSettingsStore.saveString(database, 46, PushConfig.secret);
            }
        }, false, true);
    }

    /**
     * Stored as plain text in row 48; onLoad and loadSecretH read it back into serverUrl.
     */
    public final boolean setServerUrl(String url) {
        PushConfig.serverUrl = url;
        return ScheduleManager.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                PushSettingsStore.getInstance();
                PushSettingsStore.saveString(database, 48, PushConfig.serverUrl);
            }
        }, false, true);
    }

    /**
     * Writes the alias to row 2, the session to row 1 and the client id to row 20, the last two
     * encrypted, then runs refreshToken. PushConfig.clientId must not be null when the task runs,
     * because encode calls getBytes on it.
     */
    public final boolean syncAll() {
        return ScheduleManager.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                PushSettingsStore.getInstance();
                PushSettingsStore.saveString(database, 2, PushConfig.appAlias);
                PushSettingsStore.saveBytes(database, 1, PushSettingsStore.encode(String.valueOf(PushConfig.session)));
                PushSettingsStore.saveBytes(database, 20, PushSettingsStore.encode(PushConfig.clientId));
                PushSettingsStore.refreshToken();
            }
        }, false, true);
    }

    /**
     * The task reads PushConfig.session and clientId when it runs, so it writes whatever values
     * PushConfig.applySession left behind. It then calls FileStore.writeConfig.
     */
    public final boolean setSessionTime(long currSession) {
        PushConfig.applySession(currSession);
        return ScheduleManager.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                PushSettingsStore.getInstance();
                PushSettingsStore.saveBytes(database, 1, CryptoHelper.encrypt(String.valueOf(PushConfig.session).getBytes()));
                PushSettingsStore.getInstance();
                PushSettingsStore.saveBytes(database, 20, PushSettingsStore.encode(PushConfig.clientId));
                FileStore.writeConfig();
            }
        }, false, true);
    }

    /**
     * Row 18 is read back with Integer.parseInt on load; the marker reads as 0.
     */
    public final boolean setDailySendCount(int count) {
        PushConfig.dailySendCount = count;
        return ScheduleManager.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                PushSettingsStore.getInstance();
                PushSettingsStore.saveString(database, 18, String.valueOf(PushConfig.dailySendCount));
            }
        }, false, true);
    }

    /**
     * Clears the session to 0 and sets the client id to the decoded marker, then lets syncAll
     * persist both and refresh the token file.
     */
    public final boolean resetCredentials() {
        PushConfig.session = 0;
        PushConfig.clientId = StringDecoder.decode("").intern();
        return syncAll();
    }

    /**
     * Writes the argument to plain-text row 52; onLoad turns the marker into null.
     */
    private boolean savePushEndpoint(final String pushEndpoint) {
        PushConfig.pushEndpoint = pushEndpoint;
        return ScheduleManager.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                PushSettingsStore.getInstance();
                PushSettingsStore.saveString(database, KEY_PUSH_ENDPOINT, pushEndpoint);
            }
        }, false, true);
    }

    /**
     * Literal 6 is KEY_INTERVAL_N; onLoad parses that row into reportWindowStart.
     */
    public final boolean setReportWindowStart(long time) {
        if (PushConfig.reportWindowStart == time) {
            return false;
        }
        PushConfig.reportWindowStart = time;
        return ScheduleManager.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                PushSettingsStore.getInstance();
                PushSettingsStore.saveString(database, 6, String.valueOf(PushConfig.reportWindowStart));
            }
        }, false, true);
    }

    /**
     * After writing row 2, the config file is rewritten only when the stored token is missing or 5
     * characters or fewer. This is the second check of refreshToken without its first write.
     */
    public final boolean setAppAlias(String alias) {
        PushConfig.appAlias = alias;
        return ScheduleManager.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                PushSettingsStore.getInstance();
                PushSettingsStore.saveString(database, 2, PushConfig.appAlias);
                String storedAlias = FileStore.readToken();
                if (storedAlias == null || storedAlias.length() <= 5) {
                    FileStore.writeConfig();
                }
            }
        }, false, true);
    }

    /**
     * Null or empty values are refused. The isB branch compares with and stores into aliasC, row
     * 31; the other branch uses aliasB, row 30. Both are written encrypted, even when the marker
     * clears the field to null.
     */
    public final boolean setCustomTag(final String custom, boolean isB) {
        if (TextUtils.isEmpty(custom)) {
            return false;
        }
        String intern = StringDecoder.decode("").intern();
        if (isB) {
            if (custom.equals(PushConfig.aliasC)) {
                return false;
            }
            PushConfig.aliasC = custom.equals(intern) ? null : custom;
            return ScheduleManager.getInstance().submit(new PushTask() {
                @Override
                public final void execute() {
                    PushSettingsStore.getInstance();
                    PushSettingsStore.saveBytes(database, 31, PushSettingsStore.encode(custom));
                }
            }, false, true);
        } else if (custom.equals(PushConfig.aliasB)) {
            return false;
        } else {
            PushConfig.aliasB = custom.equals(intern) ? null : custom;
            return ScheduleManager.getInstance().submit(new PushTask() {
                @Override
                public final void execute() {
                    PushSettingsStore.getInstance();
                    PushSettingsStore.saveBytes(database, 30, PushSettingsStore.encode(custom));
                }
            }, false, true);
        }
    }

    /**
     * With isB true, customTagB is replaced unless it already equals the tag, in which case the
     * method returns false. With isB false, customTagA gets the same treatment. For example, isB
     * true and a tag equal to customTagB reaches the second test, where isB alone returns false.
     * The tag goes to encrypted row 50 for B and row 49 for A.
     */
    public final boolean setPushTag(final String tag, final boolean isB) {
        if (tag == null) {
            return false;
        }
        String value;
        if (tag.equals(StringDecoder.decode("").intern())) {
            value = null;
        } else {
            value = tag;
        }
        if (isB && !TextUtils.equals(PushConfig.customTagB, tag)) {
            PushConfig.customTagB = value;
        } else {
            if (isB || TextUtils.equals(PushConfig.customTagA, tag)) {
                return false;
            }
            PushConfig.customTagA = value;
        }
        LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + isB + StringDecoder.decode("").intern() + tag);
        return ScheduleManager.getInstance().submit(new PushTask() {
            @Override
            public final void execute() {
                PushSettingsStore.getInstance();
                PushSettingsStore.saveBytes(database, isB ? 50 : 49, PushSettingsStore.encode(tag));
            }
        }, false, true);
    }

    @Override
    public final void onLoad(SQLiteDatabase db) {
        // Each empty check below compares against this decoded marker, which stands for an unset
        // value.
        String empty = StringDecoder.decode("").intern();
        // Must come first: the blob rows below are decrypted with PushConfig.encryptKey, which
        // loadAppKey sets.
        loadAppKey(db);
        Cursor cursor = null;
        try {
            // The first selected column is read as the integer key and the second as the value.
            // Rows come back in the order the decoded sort clause gives.
            cursor = db.query(StringDecoder.decode("").intern(), new String[]{StringDecoder.decode("").intern(), StringDecoder.decode("").intern()}, null, null, null, null, StringDecoder.decode("").intern());
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int key = cursor.getInt(0);
                    String value = null;
                    byte[] bytesVal = null;
                    try {
                        // these keys are stored as encrypted blobs, the rest as plain text
                        if (key == 1 || key == 14 || key == 19 || key == 20 || key == 25 || key == 22 || key == 23 || key == 31 || key == 30 || key == 49 || key == 50) {
                            bytesVal = cursor.getBlob(1);
                            if (bytesVal != null) {
                                // A decrypt failure throws into the catch below and skips only
                                // this row.
                                bytesVal = AesCipher.decrypt(bytesVal, PushConfig.encryptKey);
                            }
                        } else {
                            value = cursor.getString(1);
                        }
                    } catch (Throwable th) {
                        LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + th.toString());
                        // Skips just this row, so one bad row does not stop the rows after it.
                        continue;
                    }
                    // A row whose value is null leaves the PushConfig field at its current value.
                    // The if chain handles keys 1, 2, 3, 4, 6 and 8, and the switch handles the
                    // rest.
                    if (!(bytesVal == null && value == null)) {
                        if (key != 1) {
                            if (key != 2) {
                                if (key != 3) {
                                    if (key != 4) {
                                        if (key != 6) {
                                            if (key != 8) {
                                                switch (key) {
                                                    case 11:
                                                        // The marker reads as 0. Text that is not a number
                                                        // throws NumberFormatException, which is outside the
                                                        // per-row try, so the outer catch ends the loop and
                                                        // the remaining rows are not read.
                                                        PushConfig.lastActionTime = value.equals(empty) ? 0 : Long.parseLong(value);
                                                        break;
                                                    case 12:
                                                        PushConfig.lastSyncTime = value.equals(empty) ? 0 : Long.parseLong(value);
                                                        break;
                                                    case 13:
                                                        PushConfig.sessionTag = value.equals(empty) ? null : value;
                                                        break;
                                                    case 14:
                                                        PushConfig.accountId = new String(bytesVal);
                                                        break;
                                                    case 15:
                                                        // The marker leaves logEnabled as it was rather than
                                                        // forcing a value.
                                                        if (!value.equals(empty)) {
                                                            PushConfig.logEnabled = Boolean.parseBoolean(value);
                                                            boolean online = PushConfig.onlineFlag;
                                                            break;
                                                        }
                                                        break;
                                                    case 16:
                                                        PushConfig.lastVisitTime = value.equals(empty) ? 0 : Long.parseLong(value);
                                                        break;
                                                    case 17:
                                                        PushConfig.sendDay = value.equals(empty) ? null : value;
                                                        break;
                                                    case 18:
                                                        PushConfig.dailySendCount = value.equals(empty) ? 0 : Integer.parseInt(value);
                                                        break;
                                                    case 19:
                                                        String endpoint = new String(bytesVal);
                                                        PushConfig.endpoint = endpoint.equals(empty) ? null : endpoint;
                                                        break;
                                                    case 20:
                                                        String clientId = new String(bytesVal);
                                                        // lastClientId is kept equal to the loaded client id
                                                        // so the two start out in step.
                                                        PushConfig.clientId = clientId.equals(empty) ? null : clientId;
                                                        PushConfig.lastClientId = PushConfig.clientId;
                                                        break;
                                                    case 21:
                                                        PushConfig.delay = value.equals(empty) ? 0 : Long.parseLong(value);
                                                        break;
                                                    case 22:
                                                        String sdkTagA = new String(bytesVal);
                                                        PushConfig.sdkTagA = sdkTagA.equals(empty) ? null : sdkTagA;
                                                        LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + PushConfig.sdkTagA);
                                                        break;
                                                    case 23:
                                                        String sdkTagB = new String(bytesVal);
                                                        PushConfig.sdkTagB = sdkTagB.equals(empty) ? null : sdkTagB;
                                                        LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + PushConfig.sdkTagB);
                                                        break;
                                                    case KEY_SWITCH_FLAG:
                                                        // The marker reads as off. When the flag is on,
                                                        // SessionState's settings are enabled and the
                                                        // polling timer starts during the load itself.
                                                        boolean switchOn = !value.equals(empty) && Boolean.parseBoolean(value);
                                                        SessionState.Settings.getInstance().enabled = switchOn;
                                                        LogUtil.log(StringDecoder.decode("").intern().concat(String.valueOf(switchOn)));
                                                        if (switchOn) {
                                                            PollingTimerTask.getInstance().start();
                                                        }
                                                        break;
                                                    default:
                                                        // Keys not matched above fall through to these
                                                        // nested switches; unknown keys are ignored.
                                                        switch (key) {
                                                            case 30:
                                                                String aliasB = new String(bytesVal);
                                                                PushConfig.aliasB = aliasB.equals(empty) ? null : aliasB;
                                                                LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + PushConfig.aliasB);
                                                                break;
                                                            case 31:
                                                                String aliasC = new String(bytesVal);
                                                                PushConfig.aliasC = aliasC.equals(empty) ? null : aliasC;
                                                                LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + PushConfig.aliasC);
                                                                break;
                                                            case 32:
                                                                PushConfig.lastStatTime = value.equals(empty) ? 0 : Long.parseLong(value);
                                                                break;
                                                            default:
                                                                switch (key) {
                                                                    case 46:
                                                                        PushConfig.secret = value.equals(empty) ? null : value;
                                                                        break;
                                                                    case 47:
                                                                        PushConfig.reportCount = value.equals(empty) ? 0 : Integer.parseInt(value);
                                                                        break;
                                                                    case 48:
                                                                        PushConfig.serverUrl = value.equals(empty) ? null : value;
                                                                        break;
                                                                    case 49:
                                                                        String tagAs = new String(bytesVal);
                                                                        PushConfig.customTagA = tagAs.equals(empty) ? null : tagAs;
                                                                        LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + PushConfig.customTagA);
                                                                        break;
                                                                    case 50:
                                                                        String customTagB = new String(bytesVal);
                                                                        PushConfig.customTagB = customTagB.equals(empty) ? null : customTagB;
                                                                        LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + PushConfig.customTagB);
                                                                        break;
                                                                    case 51:
                                                                        PushConfig.serverAlias = value.equals(empty) ? null : value;
                                                                        break;
                                                                    case KEY_PUSH_ENDPOINT:
                                                                        PushConfig.pushEndpoint = empty.equals(value) ? null : value;
                                                                        break;
                                                                }
                                                        }
                                                }
                                            } else {
                                                PushConfig.connectInterval = value.equals(empty) ? 0 : Long.parseLong(value);
                                            }
                                        } else {
                                            PushConfig.reportWindowStart = value.equals(empty) ? 0 : Long.parseLong(value);
                                        }
                                    } else {
                                        // Unlike the other booleans, the marker reads as true
                                        // here; only a stored value that does not parse as true
                                        // turns onlineFlag off.
                                        PushConfig.onlineFlag = value.equals(empty) || Boolean.parseBoolean(value);
                                    }
                                } else {
                                    PushConfig.deviceId = value.equals(empty) ? null : value;
                                }
                            } else {
                                PushConfig.appAlias = value.equals(empty) ? null : value;
                            }
                        } else {
                            // Row 1 is decrypted text; a marker or a parse failure both give a
                            // session of 0.
                            String session = new String(bytesVal);
                            try {
                                PushConfig.session = session.equals(empty) ? 0 : Long.parseLong(new StringBuilder().append(session).toString());
                            } catch (Exception e2) {
                                PushConfig.session = 0;
                            }
                            long sessionEcho = PushConfig.session;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // a failed query or unreadable row ends reading; the defaults below fill the gaps
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // With no session in the table, the timestamp from FileStore is used if it is not 0, and
        // row 1 is rewritten so the next load finds it.
        if (PushConfig.session == 0) {
            long storedSession = FileStore.readTimestamp();
            if (storedSession != 0) {
                PushConfig.session = storedSession;
                saveBytes(db, 1, CryptoHelper.encrypt(String.valueOf(storedSession).getBytes()));
            }
        }
        // Recovers the client id from the first field of the config file and writes it back to
        // encrypted row 20.
        if (PushConfig.clientId == null) {
            String storedClientId = FileStore.readFieldOne(PushConfig.configFilePath);
            if (storedClientId != null) {
                PushConfig.lastClientId = storedClientId;
                PushConfig.clientId = storedClientId;
                saveBytes(db, 20, CryptoHelper.encrypt(storedClientId.getBytes()));
            }
        }
        // With no client id but a known session, lastClientId becomes a digest of the session and
        // applySession runs. PushConfig.clientId must then be non-null, since getBytes is called
        // on it.
        if (PushConfig.clientId == null && PushConfig.session != 0) {
            PushConfig.lastClientId = PrefsReader.digest(String.valueOf(PushConfig.session));
            PushConfig.applySession(PushConfig.session);
            saveBytes(db, 20, CryptoHelper.encrypt(PushConfig.clientId.getBytes()));
        }
        String currentClientId = PushConfig.clientId;
        // rebuild the client id when it is the placeholder or not in the expected format
        if (StringDecoder.decode("").intern().equals(currentClientId) || (currentClientId != null && !currentClientId.matches(StringDecoder.decode("").intern()))) {
            // A known session rebuilds the client id through setSessionTime, which queues writes
            // of rows 1 and 20. Without one, the identity is cleared to the marker and session 0.
            if (PushConfig.session != 0) {
                getInstance().setSessionTime(PushConfig.session);
                PushConfig.lastClientId = PushConfig.clientId;
                FileStore.writeConfig();
            } else {
                PushConfig.lastClientId = null;
                PushConfig.clientId = empty;
                PushConfig.session = 0;
            }
        }
        // A missing account id is replaced by PrefsReader.randomId and stored encrypted in row 14,
        // so it stays the same on later loads.
        if (TextUtils.isEmpty(PushConfig.accountId) || empty.equals(PushConfig.accountId)) {
            PushConfig.accountId = PrefsReader.randomId();
            saveBytes(db, 14, CryptoHelper.encrypt(PushConfig.accountId.getBytes()));
        }
        String storedToken = FileStore.readToken();
        // The token is adopted as the app alias only when it is longer than 5 characters, the same
        // limit refreshToken uses.
        if (PushConfig.appAlias == null && storedToken != null && storedToken.length() > 5) {
            PushConfig.appAlias = storedToken;
            saveString(db, 2, storedToken);
        }
        // A device id is generated only when none was loaded, and it is written at once to row 3.
        if (PushConfig.deviceId == null) {
            generateDeviceId();
            saveString(db, 3, PushConfig.deviceId);
            String deviceEcho = PushConfig.deviceId;
        }
        // Runs once after each loadState. Each row is rewritten only when its value is non-empty,
        // and the alias only when it is longer than 5 characters. The key row is encrypted under
        // the package-name digest that loadAppKey decrypts with.
        if (this.dirty) {
            this.dirty = false;
            if (!TextUtils.isEmpty(PushConfig.encryptKey)) {
                saveBytes(db, 25, AesCipher.encrypt(PushConfig.encryptKey.getBytes(), PrefsReader.digest(PushConfig.appContext.getPackageName())));
            }
            if (PushConfig.session != 0) {
                saveBytes(db, 1, CryptoHelper.encrypt(String.valueOf(PushConfig.session).getBytes()));
            }
            if (!TextUtils.isEmpty(PushConfig.clientId)) {
                saveBytes(db, 20, CryptoHelper.encrypt(PushConfig.clientId.getBytes()));
            }
            if (!TextUtils.isEmpty(PushConfig.appAlias) && PushConfig.appAlias.length() > 5) {
                saveString(db, 2, PushConfig.appAlias);
            }
            if (!TextUtils.isEmpty(PushConfig.deviceId)) {
                saveString(db, 3, PushConfig.deviceId);
            }
            if (!TextUtils.isEmpty(PushConfig.secret)) {
                saveString(db, 46, PushConfig.secret);
            }
            if (!TextUtils.isEmpty(PushConfig.serverAlias)) {
                saveString(db, 51, PushConfig.serverAlias);
            }
            if (!TextUtils.isEmpty(PushConfig.serverUrl)) {
                saveString(db, 48, PushConfig.serverUrl);
            }
        }
    }

    /**
     * Nothing is held between calls, so there is nothing to release.
     */
    @Override
    public final void onClose() {
    }

    /**
     * Writes every core row with no change checks. PushConfig.clientId and encryptKey must be
     * non-null, because getBytes is called on both. Rows 1 and 20 are encrypted with AesCipher
     * under PushConfig.encryptKey, the key that onLoad and loadBytes decrypt with.
     */
    @Override
    public final void onSave(SQLiteDatabase db) {
        byte[] aEncrypted = AesCipher.encrypt(String.valueOf(PushConfig.session).getBytes(), PushConfig.encryptKey);
        long session = PushConfig.session;
        saveBytes(db, 1, aEncrypted);
        saveString(db, 4, String.valueOf(PushConfig.onlineFlag));
        saveString(db, 8, String.valueOf(PushConfig.connectInterval));
        saveString(db, 32, String.valueOf(PushConfig.lastStatTime));
        saveString(db, 3, PushConfig.deviceId);
        saveString(db, 11, String.valueOf(PushConfig.lastActionTime));
        saveString(db, 12, String.valueOf(PushConfig.lastSyncTime));
        saveBytes(db, 20, AesCipher.encrypt(PushConfig.clientId.getBytes(), PushConfig.encryptKey));
        saveString(db, 2, PushConfig.appAlias);
        String encryptKey = PushConfig.encryptKey;
        saveBytes(db, 25, AesCipher.encrypt(encryptKey.getBytes(), PrefsReader.digest(PushConfig.appContext.getPackageName())));
    }

    /**
     * Builds one key/value row from the two decoded column names and replaces it into the decoded
     * table name.
     */
    private static void saveStringRow(SQLiteDatabase db, int key, String val) {
        ContentValues cv = new ContentValues();
        cv.put(StringDecoder.decode("").intern(), Integer.valueOf(key));
        cv.put(StringDecoder.decode("").intern(), val);
        db.replace(StringDecoder.decode("").intern(), null, cv);
    }

    /**
     * Sets the session and the client id, which receives the deviceId argument. The token becomes
     * the alias only when no alias is set. syncAll then persists all three.
     */
    private boolean saveCredentials(String deviceId, String token, long session) {
        PushConfig.session = session;
        if (TextUtils.isEmpty(PushConfig.appAlias)) {
            PushConfig.appAlias = token;
        }
        PushConfig.clientId = deviceId;
        return syncAll();
    }

    /**
     * Performs the same encryption as encode.
     */
    private static byte[] encodeBytes(String val) {
        return CryptoHelper.encrypt(val.getBytes());
    }

    /**
     * The selection is the decoded clause with the key appended, so the key must be a plain int.
     * Returns null when no row matches or on an exception; the finally block closes the cursor on
     * every path, early returns included.
     */
    public static String loadString(SQLiteDatabase db, int key) {
        String column = StringDecoder.decode("").intern();
        Cursor cursor = null;
        try {
            cursor = db.query(StringDecoder.decode("").intern(), new String[]{column}, StringDecoder.decode("").intern() + key, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(cursor.getColumnIndex(column));
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Decrypts the stored key blob with a digest of the package name. If there is no row or an
     * exception occurs, the key is derived from a digest of hardwareId, or of the marker when that
     * is null. The fallback runs only while encryptKey is still null, so a value set earlier is
     * kept.
     */
    public static void loadAppKey(SQLiteDatabase db) {
        String cbc = StringDecoder.decode("").intern();
        Cursor cursor = null;
        try {
            cursor = db.query(StringDecoder.decode("").intern(), new String[]{cbc}, StringDecoder.decode("").intern(), new String[]{StringDecoder.decode("").intern()}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                byte[] encryptKey = cursor.getBlob(cursor.getColumnIndex(cbc));
                PushConfig.encryptKey = new String(AesCipher.decrypt(encryptKey, PrefsReader.digest(ProcessUtils.context.getPackageName())));
            }
        } catch (Exception e) {
            // fall back to the derived key below
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (PushConfig.encryptKey == null) {
            PushConfig.encryptKey = PrefsReader.digest(PushConfig.hardwareId == null ? StringDecoder.decode("").intern() : PushConfig.hardwareId);
        }
        LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern());
    }

    /**
     * loadBytes returns bytes that are already decrypted. A parse failure leaves
     * PushConfig.session unchanged, though the value is still logged.
     */
    private static void loadSessionTime(SQLiteDatabase database) {
        byte[] sessionBytes = loadBytes(database, 1);
        if (sessionBytes != null) {
            try {
                String sessionText = new String(sessionBytes);
                PushConfig.session = sessionText.equals("") ? 0 : Long.parseLong(sessionText);
            } catch (Exception ignored) {
            }
            LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + PushConfig.session);
        }
    }

    /**
     * An empty or missing row leaves serverAlias untouched; the marker clears it to null.
     */
    private static void loadServerAlias(SQLiteDatabase database) {
        String alias = loadString(database, KEY_SERVER_ALIAS);
        if (!TextUtils.isEmpty(alias)) {
            String nullValue = StringDecoder.decode("").intern();
            PushConfig.serverAlias = alias.equals(nullValue) ? null : alias;
        }
    }

    /**
     * Updates clientId and lastClientId together, mapping the marker to null for both.
     */
    private static void loadClientId(SQLiteDatabase database) {
        byte[] clientBytes = loadBytes(database, KEY_CLIENT_ID);
        if (clientBytes != null) {
            String clientId = new String(clientBytes);
            String nullValue = StringDecoder.decode("").intern();
            clientId = clientId.equals(nullValue) ? null : clientId;
            PushConfig.lastClientId = clientId;
            PushConfig.clientId = clientId;
            LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + clientId);
        }
    }

    /**
     * Reads row 46 into PushConfig.secret; an empty row leaves it untouched.
     */
    private static void loadEndpoint(SQLiteDatabase database) {
        String secret = loadString(database, KEY_SECRET_G);
        if (!TextUtils.isEmpty(secret)) {
            String nullValue = StringDecoder.decode("").intern();
            PushConfig.secret = secret.equals(nullValue) ? null : secret;
        }
    }

    /**
     * An empty or missing row leaves appAlias untouched; the marker clears it to null.
     */
    private static void loadAppAlias(SQLiteDatabase database) {
        String alias = loadString(database, KEY_APP_ALIAS);
        if (!TextUtils.isEmpty(alias)) {
            String nullValue = StringDecoder.decode("").intern();
            PushConfig.appAlias = alias.equals(nullValue) ? null : alias;
        }
    }

    /**
     * Sets dirty first, so the next onLoad writes back what this reads. Then it loads the key, the
     * session, client id, device id, alias, secret, server URL and server alias. Each field
     * changes only when its row is present and non-empty.
     */
    private void loadState(SQLiteDatabase database) {
        dirty = true;
        loadAppKey(database);

        String nullValue = StringDecoder.decode("").intern();

        byte[] sessionBytes = loadBytes(database, KEY_SESSION_TIME);
        if (sessionBytes != null) {
            try {
                String sessionText = new String(sessionBytes);
                PushConfig.session = sessionText.equals(nullValue) ? 0 : Long.parseLong(sessionText);
            } catch (Exception ignored) {
            }
            LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + PushConfig.session);
        }

        byte[] clientBytes = loadBytes(database, KEY_CLIENT_ID);
        if (clientBytes != null) {
            String clientId = new String(clientBytes);
            String nullClientId = StringDecoder.decode("").intern();
            clientId = clientId.equals(nullClientId) ? null : clientId;
            PushConfig.lastClientId = clientId;
            PushConfig.clientId = clientId;
            LogUtil.log(LOG_PREFIX + StringDecoder.decode("").intern() + clientId);
        }

        String deviceId = loadString(database, KEY_DEVICE_ID);
        if (!TextUtils.isEmpty(deviceId)) {
            String dev = StringDecoder.decode("").intern();
            PushConfig.deviceId = deviceId.equals(dev) ? null : deviceId;
        }
        String deviceEcho = PushConfig.deviceId;

        String appAlias = loadString(database, KEY_APP_ALIAS);
        if (!TextUtils.isEmpty(appAlias)) {
            String aliasDefault = StringDecoder.decode("").intern();
            PushConfig.appAlias = appAlias.equals(aliasDefault) ? null : appAlias;
        }

        String endpoint = loadString(database, KEY_SECRET_G);
        if (!TextUtils.isEmpty(endpoint)) {
            String endpointDefault = StringDecoder.decode("").intern();
            PushConfig.secret = endpoint.equals(endpointDefault) ? null : endpoint;
        }

        String hostUrl = loadString(database, KEY_SECRET_H);
        if (!TextUtils.isEmpty(hostUrl)) {
            String urlDefault = StringDecoder.decode("").intern();
            PushConfig.serverUrl = hostUrl.equals(urlDefault) ? null : hostUrl;
        }

        String serverTag = loadString(database, KEY_SERVER_ALIAS);
        if (!TextUtils.isEmpty(serverTag)) {
            String tagDefault = StringDecoder.decode("").intern();
            PushConfig.serverAlias = serverTag.equals(tagDefault) ? null : serverTag;
        }
    }

    /**
     * Reads row 48 into serverUrl; the marker becomes null.
     */
    private static void loadSecretH(SQLiteDatabase database) {
        String host = loadString(database, KEY_SECRET_H);
        if (!TextUtils.isEmpty(host)) {
            String nullValue = StringDecoder.decode("").intern();
            PushConfig.serverUrl = host.equals(nullValue) ? null : host;
        }
    }

    /**
     * An empty or missing row leaves deviceId untouched; the marker clears it to null.
     */
    private static void loadDeviceId(SQLiteDatabase database) {
        String deviceId = loadString(database, KEY_DEVICE_ID);
        if (!TextUtils.isEmpty(deviceId)) {
            String nullValue = StringDecoder.decode("").intern();
            PushConfig.deviceId = deviceId.equals(nullValue) ? null : deviceId;
        }
        String deviceEcho = PushConfig.deviceId;
    }

    /**
     * Decrypts with the current PushConfig.encryptKey, so loadAppKey must have run first. A
     * missing row, or an exception during the query or decryption, returns null.
     */
    public static byte[] loadBytes(SQLiteDatabase database, int key) {
        String columnName = StringDecoder.decode("").intern();
        Cursor cursor = null;
        try {
            cursor = database.query(StringDecoder.decode("").intern(), new String[]{columnName}, StringDecoder.decode("").intern() + key, null, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return AesCipher.decrypt(cursor.getBlob(cursor.getColumnIndex(columnName)), PushConfig.encryptKey);
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
