/*
 * Stores and reads back small local files for the push code. The files are an AES-encrypted config
 * file holding a separator-joined record, a plain cache file, and a growing list of millisecond
 * timestamps under the app's files directory. Writers build text from PushConfig fields and
 * encrypt it with PushConfig.encryptKey. Most readers go through readBytes, decrypt, split the
 * text and pick one field by index; loadRecords does the same per file for other installed
 * packages. The timestamp list is written through scheduleWrite, saveContent and writeToFilesDir
 * and read by readHistory, both holding syncLock. Most failures are only logged, so callers get
 * null, 0, an empty string or nothing.
 */
package com.igexin.push.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.IOUtils;
import com.igexin.base.common.crypto.AesCipher;
import com.igexin.net.log.LogUtil;
import com.igexin.base.common.util.ScheduleManager;
import com.igexin.base.util.PrefsReader;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.CoreInfo;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.filestore.PropertyFileStore;
import com.igexin.push.task.PushTask;
import com.igexin.sdk.main.SdkInitSwitch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 文件存储操作类
 *
 */

public final class FileStore {
    private static final String defaultSuffix = "";
    private static final String defaultPrefix = "";

    private static String cachedValue = "";

    /**
     * 将用户配置写入文件
     */
    public static void writeConfig() {
        // Separator placed between the record fields below.
        String su = StringDecoder._se_v1("").intern();
        FileOutputStream fos = null;
        try {
            File configFile = new File(PushConfig.configFilePath);
            // If the file is missing and createNewFile reports false, nothing is written and the
            // method returns.
            if (!configFile.exists()) {
                boolean mkRes = configFile.createNewFile();
                if (!mkRes) {
                    LogUtil.log(StringDecoder._se_v1("").intern() + configFile.toString()
                            + StringDecoder._se_v1("").intern());
                    return;
                }
            }
            // Opened without append, so each call replaces the whole previous record.
            fos = new FileOutputStream(PushConfig.configFilePath);

            // The returned instance is discarded; the call runs only for its side effects.
            CoreInfo.Holder.getInstance();
            StringBuilder sb = new StringBuilder();
            // appId and timestamp are joined with no separator, and the remaining fields follow
            // separated by su. Readers split this text and pick fields by fixed index, so the
            // field order here must stay in step with them.
            sb.append(StringDecoder._se_v1("").intern())
                    .append(PushConfig.appId)
                    .append(PushConfig.timestamp)
                    .append(su)
                    .append(PushConfig.clientId)
                    .append(su)
                    .append(PushConfig.appAlias)
                    .append(su)
                    .append(CoreInfo.getIdentifier(PushConfig.context));

            // getBytes uses the platform default charset, as do the new String(...) calls that
            // decode the decrypted bytes.
            byte[] content = AesCipher.encrypt(sb.toString().getBytes(), PushConfig.encryptKey);

            fos.write(content);
        } catch (Exception e) {
            // Any failure, including encryption, is only logged; the caller is not told the write
            // failed.
            LogUtil.log(StringDecoder._se_v1("").intern() + e.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 保存内容到持久化记录文件
     *
     * @param context 应用上下文
     * @param content 待存储文件内容
     */
    public static void saveContent(Context context, String content) {
        // Null context or content is ignored in writeToFilesDir, so this call may write nothing.
        writeToFilesDir(context, content);
    }

    /**
     * 按文件路径读取文件
     *
     * @param filePath 文件路径
     * @return 指定文件内容
     */
    public static byte[] readBytes(String filePath) {
        // A missing file gives null, and so does a read error further down, so callers cannot tell
        // the two apart.
        if (!new File(filePath).exists()) {
            LogUtil.log(StringDecoder._se_v1("").intern() + filePath + StringDecoder._se_v1("").intern());
            return null;
        }

        // Reads in 1024-byte chunks into a growing buffer, so a file of any length is returned
        // whole.
        byte[] buffer = new byte[1024];
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        byte[] data = null;
        try {
            fis = new FileInputStream(filePath);
            bos = new ByteArrayOutputStream();
            int readLength;
            while ((readLength = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, readLength);
            }
            data = bos.toByteArray();
        } catch (Exception e) {
            LogUtil.log(StringDecoder._se_v1("").intern() + e.toString());
        } finally {
            IOUtils.close(fis);
            IOUtils.close(bos);
        }
        // Stays null when the read threw.
        return data;
    }

    /**
     * 解密配置文件并读取其中的第三个字段
     *
     * @return 读取到的字段，读取失败时为 null
     */
    public static String readToken() {
        String token = null;
        String filePath = PushConfig.configFilePath;

        try {
            byte[] data = readBytes(filePath);
            if (data == null) {
                LogUtil.log(StringDecoder._se_v1("").intern());
                return null;
            }

            // If decryption yields null, new String(d) throws and the empty catch leaves token
            // null.
            byte[] d = AesCipher.decrypt(data, PushConfig.encryptKey);
            String content = new String(d);
            String[] parts = content.split(StringDecoder._se_v1("").intern());
            // At least three fields are needed before index 2 is read; shorter records give null.
            if (parts.length > 2) {
                token = parts[2];
                // A field equal to this decoded marker counts as no value.
                if (token != null && token.equals(StringDecoder._se_v1("").intern())) {
                    token = null;
                }
            }
        } catch (Exception e) {
        }

        LogUtil.log(StringDecoder._se_v1("").intern() + String.valueOf(token));

        return token;
    }

    /**
     * 加载文件包中的相关内容
     */
    public static List<JSONObject> loadRecords(String path) {
        // Returns null if the directory is missing or anything throws, and an empty list if
        // listing fails.
        List<JSONObject> records = new ArrayList<>();
        try {
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }

            File[] files = file.listFiles();
            if (files == null) {
                return records;
            }

            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                if (f == null || !f.isFile()) {
                    continue;
                }
                // Only names with the decoded marker somewhere after the first character are
                // taken, and four specific names are excluded.
                if (f.getName().indexOf(StringDecoder._se_v1("").intern()) > 0
                        && !f.getName().equals(StringDecoder._se_v1("").intern())
                        && !f.getName().equals(StringDecoder._se_v1("").intern())
                        && !f.getName().equals(StringDecoder._se_v1("").intern())
                        && !f.getName().equals(StringDecoder._se_v1("").intern())) {
                    f.getName();
                    // Drops the last three characters to get a package name, e.g. a name of 18
                    // characters gives the first 15 as the package.
                    String packageName = f.getName().substring(0, f.getName().length() - 3);
                    // Files for packages that are not installed, and the file of this app's own
                    // package, are skipped.
                    if (isPackageInstalled(packageName)) {
                        if (!PushConfig.context.getPackageName().equals(packageName)) {
                            byte[] data = null;
                            byte[] buffer = new byte[1024];
                            FileInputStream inputStream = null;
                            ByteArrayOutputStream outputStream = null;
                            try {
                                inputStream = new FileInputStream(f);
                                outputStream = new ByteArrayOutputStream();
                                int len;
                                while ((len = inputStream.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, len);
                                }
                                data = outputStream.toByteArray();
                            } catch (Exception e) {
                                LogUtil.log(StringDecoder._se_v1("").intern() + packageName
                                        + StringDecoder._se_v1("").intern() + e.toString());
                            } finally {
                                // An IOException from close is not caught here; it reaches the
                                // outer Throwable catch and the whole method returns null.
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                                if (outputStream != null) {
                                    outputStream.close();
                                }
                            }
                            if (data == null) {
                                LogUtil.log(StringDecoder._se_v1("").intern() + packageName + StringDecoder._se_v1("").intern());
                            } else {
                                // Other packages' files are decrypted with this app's own
                                // encryptKey; if decryption yields null, new String throws and the
                                // whole method returns null.
                                byte[] d = AesCipher.decrypt(data, PushConfig.encryptKey);
                                String content = new String(d);
                                String[] parts = content.split(StringDecoder._se_v1("").intern());
                                // Records with fewer than three fields are skipped; each kept
                                // record holds fields 2 and 1 under two decoded keys.
                                if (parts.length > 2) {
                                    try {
                                        JSONObject record = new JSONObject();
                                        record.put(StringDecoder._se_v1("").intern(), parts[2]);
                                        record.put(StringDecoder._se_v1("").intern(), parts[1]);
                                        records.add(record);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return records;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 安排一次时间记录写入，一秒内的重复调用会被忽略
     */
    public static void scheduleWrite(Context context) {
        // Recording is skipped entirely while SdkConfig.recordEnabled is false.
        if (!SdkConfig.recordEnabled) {
            LogUtil.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }

        long now = System.currentTimeMillis();

        // Debounce: with a last write at 10000 ms, a call at 10600 ms is dropped and one at 11000
        // ms goes through.
        if (now - PushConfig.lastWriteTime < 1000) {
            LogUtil.logFormat(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }

        // Updated before the write is scheduled, so a write that later fails still blocks calls
        // for the next second.
        PushConfig.lastWriteTime = now;

        // Once initialization is done the write goes through ScheduleManager; before that a plain
        // thread is started.
        if (PushConfig.initialized.get()) {
            ScheduleManager.getInstance().submit(new PushTask() {
                @Override
                public final void execute() {
                    // The stored content is the call time in milliseconds as a decimal string.
                    saveContent(context, String.valueOf(now));
                }
            }, false, true);
        } else {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    saveContent(context, String.valueOf(now));
                }
            }).start();
        }
    }

    /**
     * Guards the history file in writeToFilesDir and readHistory so that a read does not overlap
     * an append in this process.
     */
    private static final Object syncLock = new Object();

    /**
     * 保存内容到持久化记录文件，空内容会清空该文件
     */
    private static void writeToFilesDir(Context context, String content) {
        // Null context or null content writes nothing.
        if (context == null || content == null) return;

        String path = context.getFilesDir().getPath() + StringDecoder._se_v1("").intern();
        synchronized (syncLock) {
            // Empty content truncates the file (append false); other content is appended with a
            // decoded terminator, so the file is a list of terminated entries.
            if (content.length() == 0) {
                writeBytes(content.getBytes(), path, false);
            } else {
                writeBytes((content + StringDecoder._se_v1("").intern()).getBytes(), path, true);
            }
        }
    }

    /**
     * 将内容写入对应目录的文件中
     *
     * @param content  数据内容
     * @param filePath 文件路径
     */
    public static void writeBytes(byte[] content, String filePath, boolean append) {
        // With append false the file is replaced; FileOutputStream creates it if absent. Every
        // exception is swallowed, so the caller cannot tell whether the bytes were written.
        FileOutputStream fos = null;

        try {
            File file = new File(filePath);
            fos = new FileOutputStream(file, append);

            fos.write(content);
        } catch (Exception e) {
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns true only when the stored boolean is false and the SdkInitSwitch is also off.
     */
    public static boolean isDisabled(Context context) {
        boolean disabled = false;
        PropertyFileStore store = PropertyFileStore.getInstance();
        if (!store.getBoolean(StringDecoder._se_v1("").intern(), new boolean[0])
                && !new SdkInitSwitch(context).isSwitchOn()) {
            disabled = true;
        }
        return disabled;
    }

    /**
     * Reads the cache file without decryption and decodes it with a charset named by a decoded
     * string.
     */
    public static String readAcString() {
        String prefix = StringDecoder._se_v1("").intern();
        String str = null;
        try {
            String filePath = PushConfig.cacheFilePath;
            LogUtil.log(prefix + PushConfig.cacheFilePath);
            byte[] b = readBytes(PushConfig.cacheFilePath);
            if (b == null) {
                LogUtil.log(StringDecoder._se_v1("").intern());
                return null;
            }

            // If the charset name is not supported this throws, str stays null, and null is
            // returned after logging.
            str = new String(b, StringDecoder._se_v1("").intern());
            LogUtil.log(StringDecoder._se_v1("").intern() + str);
        } catch (Exception e) {
            LogUtil.log(prefix + e.toString());
        }

        return str;
    }

    /**
     * Does nothing while PushConfig.pendingContent is null.
     */
    public static void writeAcFile() {
        String su = StringDecoder._se_v1("").intern();
        if (PushConfig.pendingContent == null) {
            return;
        }

        LogUtil.log(StringDecoder._se_v1("").intern() + PushConfig.cacheFilePath);
        FileOutputStream fos = null;
        ReentrantReadWriteLock.WriteLock w = new ReentrantReadWriteLock().writeLock();
        try {
            if (w.tryLock()) {
                File configFile = new File(PushConfig.cacheFilePath);
                if (!configFile.exists()) {
                    boolean mkRes = configFile.createNewFile();
                    if (!mkRes) {
                        LogUtil.log(StringDecoder._se_v1("").intern() + configFile.toString()
                                + StringDecoder._se_v1("").intern());
                        return;
                    }
                }

                // Opened without append, so the cache file is replaced rather than extended.
                fos = new FileOutputStream(PushConfig.cacheFilePath);

                // Encoded with the charset named by su; an unsupported name throws and is only
                // logged.
                byte[] de = PushConfig.pendingContent.getBytes(su);
                new String(de, su);
                fos.write(de);
            }
        } catch (Exception e) {
            LogUtil.log(StringDecoder._se_v1("").intern() + e.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            w.unlock();
        }
    }

    public static String getExternalDir(Context context) {
        return context.getExternalFilesDir(StringDecoder._se_v1("").intern()) + StringDecoder._se_v1("").intern();
    }

    /**
     * Delegates to readFieldOne, so the same null and empty-string results apply.
     */
    private static String readValue(String filePath) {
        return readFieldOne(filePath);
    }

    public static String readEncryptedField(String path) {
        String field = null;
        try {
            // The given path is wrapped with a decoded prefix and suffix to form the file path.
            String filePath = StringDecoder._se_v1("").intern() + path + StringDecoder._se_v1("").intern();
            byte[] data = readBytes(filePath);
            if (data == null) {
                return null;
            }
            // Computes the two digests that decide below whether the alternateId-derived key is
            // tried first.
            String legacyKey = PrefsReader.digest(StringDecoder._se_v1("").intern());
            String legacyNonStaticKey = PrefsReader.digest("");
            List<String> keys = new ArrayList<>();
            // The alternateId-derived key is tried first only when encryptKey equals one of those
            // two digests and alternateId is non-empty.
            if (legacyKey != null && (legacyKey.equals(PushConfig.encryptKey) || PushConfig.encryptKey.equals(legacyNonStaticKey))
                    && !TextUtils.isEmpty(PushConfig.alternateId)) {
                keys.add(PrefsReader.digest(PushConfig.alternateId));
            }

            // Remaining candidate keys in order: the current encryptKey, the two digests from
            // above, another digest, and a key from DeviceUtil's source if it has one.
            keys.add(PushConfig.encryptKey);
            keys.add(legacyNonStaticKey);
            keys.add(PrefsReader.digest(StringDecoder._se_v1("").intern()));
            keys.add(legacyKey);
            String keySource = DeviceUtil.getKeySource();
            if (!TextUtils.isEmpty(keySource)) {
                keys.add(PrefsReader.digest(keySource));
            }

            // 依次尝试各个密钥，直到解密结果符合预期格式
            String regexp = StringDecoder._se_v1("").intern();
            boolean flag = true;
            String content = null;
            String[] parts = null;
            // Each key is tried in turn; a null result or text not matching the pattern moves to
            // the next key, and the first match is split and used.
            for (String key : keys) {
                byte[] plain = AesCipher.decrypt(data, key);
                if (plain == null) {
                    continue;
                }
                content = new String(plain);
                flag = Pattern.matches(regexp, content);
                if (flag) {
                    parts = content.split(StringDecoder._se_v1("").intern());
                    break;
                }
            }

            // Needs at least four fields and returns index 3; if no key matched, parts stays null
            // and null is returned.
            if (parts != null && parts.length > 3) {
                field = parts[3];
                if (field != null && field.equals(StringDecoder._se_v1("").intern())) {
                    field = null;
                }
            }
        } catch (Exception e) {

        }
        return field;
    }

    public static long readTimestamp() {
        long timestamp = 0;
        String filePath = PushConfig.configFilePath;
        try {
            byte[] data = readBytes(filePath);
            if (data == null) {
                LogUtil.log(StringDecoder._se_v1("").intern());
                return 0;
            }
            // Decrypted with encryptKey only; a null result throws and the timestamp stays 0.
            String content = new String(AesCipher.decrypt(data, PushConfig.encryptKey));
            String tsTemp = null;
            // The digits start 7 characters in when the decoded marker is present, and 20
            // characters in otherwise; content shorter than that throws and yields 0.
            if (content.contains(StringDecoder._se_v1("").intern())) {
                tsTemp = content.substring(7);
            } else {
                tsTemp = content.substring(20);
            }

            // Digits run up to the first separator, or to the end if there is none: "12345"
            // followed by the separator parses to 12345.
            int sep = tsTemp.indexOf(StringDecoder._se_v1("").intern());
            String timestampTmp = sep >= 0 ? tsTemp.substring(0, sep) : tsTemp;
            long parsed = Long.parseLong(timestampTmp);
            // A parsed zero leaves the default 0, the same result as a failure, so callers cannot
            // tell the two apart.
            if (parsed != 0) {
                timestamp = parsed;
            }
        } catch (Exception e) {
            LogUtil.log(StringDecoder._se_v1("").intern() + e.toString());
        }

        LogUtil.log(StringDecoder._se_v1("").intern() + String.valueOf(timestamp));

        return timestamp;
    }

    /**
     * XORs each byte of appAlias with the byte at the same index in xorKey; xorKey must be at
     * least as long, or the index exception escapes uncaught.
     */
    public static void storeXorEncoded() {
        byte[] bytes = PushConfig.appAlias.getBytes();
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = (byte) (bytes[i] ^ PushConfig.xorKey[i]);
        }
        // The XORed bytes are stored as Base64 text under a decoded key in PropertyFileStore.
        PropertyFileStore.getInstance().putString(StringDecoder._se_v1("").intern(),
                Base64.encodeToString(out, android.util.Base64.DEFAULT));
    }

    /**
     * Results: null if the file is missing, an empty string if decryption or parsing fails or
     * there are fewer than three fields, otherwise field 1, or null when it equals the decoded
     * marker.
     */
    public static String readFieldOne(String filePath) {
        String field = "";
        try {
            byte[] data = readBytes(filePath);
            if (data == null) {
                LogUtil.log(StringDecoder._se_v1("").intern());
                return null;
            }
            String content = new String(AesCipher.decrypt(data, PushConfig.encryptKey));
            String[] parts = content.split(StringDecoder._se_v1("").intern());
            if (parts.length > 2) {
                field = parts[1];
                if (field != null && field.equals(StringDecoder._se_v1("").intern())) {
                    field = null;
                }
            }
        } catch (Exception e) {
        }

        LogUtil.log(StringDecoder._se_v1("").intern() + String.valueOf(field));

        return field;
    }

    private static boolean isPackageInstalled(String path) {
        try {
            // getPackageInfo throws when the package is absent; any exception is taken as not
            // installed.
            PushConfig.context.getPackageManager().getPackageInfo(path, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds one line from the formatted current time, appAlias, clientId, a decoded constant and
     * the given token, all joined by the decoded separator.
     */
    private static String buildRecord(String token) {
        String time = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date());
        String sep = StringDecoder._se_v1("").intern();
        return time + sep + PushConfig.appAlias + sep + PushConfig.clientId + sep
                + StringDecoder._se_v1("").intern() + sep + token;
    }

    /**
     * 从持久化文件获取内容
     */
    public static String readHistory() {
        // History file under the app's files directory; PushConfig.context must be set, or the
        // exception is caught below and the file cleared.
        String path = PushConfig.context.getFilesDir().getPath() + StringDecoder._se_v1("").intern();
        try {

            byte[] data;
            // Read under syncLock so a concurrent append in writeToFilesDir cannot be seen
            // half-written.
            synchronized (syncLock) {
                data = readBytes(path);
            }

            if (data == null) {
                return null;
            }

            String res = new String(data);
            if (TextUtils.isEmpty(res)) {
                return null;
            }

            // Strips one trailing character, the terminator of the last appended entry, before
            // splitting.
            if (res.endsWith(StringDecoder._se_v1("").intern())) {
                res = res.substring(0, res.length() - 1);
            }
            final String[] split = res.split(StringDecoder._se_v1("").intern());
            // Entries are appended in order, so split[0] is the oldest. With 301 entries and the
            // oldest 8 days old (limit 604800000 ms), the file is cleared and null returned; 300
            // entries never trigger this.
            if (split.length > 300 &&
                    (System.currentTimeMillis() - Long.parseLong(split[0])) > 1000L * 60 * 60 * 24 * 7) {
                clearFiles();
                return null;
            }

            StringBuilder sb = new StringBuilder();
            // Each entry must parse as a long; a bad entry throws and the catch clears the file.
            for (String r : split) {
                Date date = new Date(Long.parseLong(r));
                String tm = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(date);
                // Each output line starts with the current time and ends with that entry's own
                // recorded time, formatted with a possibly different pattern.
                sb.append(new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date())
                        + StringDecoder._se_v1("").intern() + PushConfig.appAlias
                        + StringDecoder._se_v1("").intern() + PushConfig.clientId + StringDecoder._se_v1("").intern()
                        + StringDecoder._se_v1("").intern() + StringDecoder._se_v1("").intern() + tm);
                sb.append(StringDecoder._se_v1("").intern());
            }

            if (sb.length() > 0) {
                // Removes the separator added after the last line.
                sb.deleteCharAt(sb.length() - 1);
            }

            return sb.toString();
        } catch (Throwable e) {
            LogUtil.log(StringDecoder._se_v1("").intern() + e.toString());

            // Any failure while parsing wipes the history, so one corrupt entry loses all entries.
            clearFiles();

            return null;
        }
    }

    public static void clearFiles() {
        // Empty content makes writeToFilesDir truncate the file; it does nothing while
        // PushConfig.context is null.
        writeToFilesDir(PushConfig.context, "");
    }

    /**
     * Probes writability by creating and deleting a file at a decoded path. Only an exception
     * gives false; the results of createNewFile and delete are not checked.
     */
    public static boolean canWriteFile() {
        try {
            String filename = StringDecoder._se_v1("").intern();
            File file = new File(filename);
            if (!file.exists()) {
                file.createNewFile();
            }
            file.delete();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
