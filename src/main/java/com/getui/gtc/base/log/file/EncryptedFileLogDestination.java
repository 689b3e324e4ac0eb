/*
 * Appends encrypted log records to a file named from the package and the date the instance was
 * created, falling back from the sdcard path to the external and then the internal files
 * directory. Static maps keyed by File give every instance writing the same file one background
 * Handler thread, one symmetric key and one IV. Whenever that state is missing, or the file had to
 * be recreated, a key record is queued: the key encrypted with a public key, plus the IV. Each
 * message then follows as its own record. All writes run on that file's handler thread under an
 * exclusive channel lock, so records land in the order they were posted.
 */
package com.getui.gtc.base.log.file;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.H391b5708;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.log.ILogDestination;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * 加密写文件日志操作
 */
public class EncryptedFileLogDestination implements ILogDestination {

    /**
     * Keyed by File, which compares by path, so instances that resolve to the same path share
     * thread, key and IV.
     */
    private static Map<File, Handler> handlers = new ConcurrentHashMap<File, Handler>();
    private static Map<File, SecretKey> keys = new ConcurrentHashMap<File, SecretKey>();
    private static Map<File, IvParameterSpec> ivs = new ConcurrentHashMap<File, IvParameterSpec>();

    /**
     * Starts on the sdcard path; log() may replace it with a fallback location.
     */
    public File logFile;
    public Context context;
    public String fileName;
    /**
     * Per-instance copies of the map entries for logFile, refreshed on every log call.
     */
    private Handler handler;
    private SecretKey secretKey;
    private IvParameterSpec iv;

    public EncryptedFileLogDestination(Context context) {
        this.context = context.getApplicationContext();
        // The date is fixed at construction, so an instance keeps writing under the same name
        // after the day changes.
        this.fileName = context.getPackageName() + H391b5708._se_v1("").intern() + new SimpleDateFormat(H391b5708._se_v1("").intern(), Locale.getDefault()).format(new Date()) + H391b5708._se_v1("").intern();
        this.logFile = new File(GtcProvider.getSdcardPath()+H391b5708._se_v1("").intern(), fileName);
    }

    /**
     * The runnable reads secretKey and iv from the fields when it runs on the handler thread, so
     * both must be set by then.
     */
    private void writeKeyInfo(final File logFile) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                RandomAccessFile randomAccessFile = null;
                FileLock fileLock = null;
                DataOutputStream dos = null;
                try {
                    randomAccessFile = new RandomAccessFile(logFile, H391b5708._se_v1("").intern());
                    // lock() blocks until the whole file is exclusively locked, keeping this
                    // record from interleaving with writers in other processes.
                    fileLock = randomAccessFile.getChannel().lock();
                    byte[] enkey = null;
                    if (fileLock != null && fileLock.isValid()) {
                        dos = new DataOutputStream(new FileOutputStream(logFile, true));
                        PublicKey pk = CryptTools.parsePublicKey(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
                        // Only the key's encoded bytes are encrypted, with the public key, so the
                        // messages can be read only by whoever holds the matching private key.
                        enkey = CryptTools.encrypt(H391b5708._se_v1("").intern(), pk, secretKey.getEncoded());
                        int writeCount = enkey.length;
                        // Key record layout: marker byte 0, the 16 IV bytes, a 4-byte big-endian
                        // length, then the encrypted key.
                        dos.write(0); // 密钥记录标记
                        dos.write(iv.getIV()); // iv
                        dos.writeInt(writeCount);
                        dos.write(enkey);
                    }
                } catch (Throwable t) {
                    // On failure the record is dropped with no retry.
                    System.out.println(H391b5708._se_v1("").intern());
                    t.printStackTrace();
                } finally {
                    try {
                        if (dos != null) {
                            dos.flush();
                            dos.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (fileLock != null && fileLock.isValid()) {
                            fileLock.release();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (randomAccessFile != null) {
                            randomAccessFile.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    @Override
    public void log(int level, String tag, final String msg) {
        // On a missing or unwritable file, each fallback location is tried in turn with the same
        // fileName.
        if (!logFile.exists() || !logFile.canWrite()) {
            try {
                logFile.getParentFile().mkdirs();
                logFile.createNewFile();
            } catch (Throwable t) {
            }
            if (!logFile.exists() || !logFile.canWrite()) {
                logFile = new File(context.getExternalFilesDir(null), fileName);
                try {
                    logFile.createNewFile();
                } catch (Throwable t) {
                }
            }
            if (!logFile.exists() || !logFile.canWrite()) {
                logFile = new File(context.getFilesDir(), fileName);
                try {
                    logFile.createNewFile();
                } catch (Throwable t) {
                    t.printStackTrace();
                    // The message is dropped only if the last attempt throws.
                    return;
                }
            }
            // A file that was just recreated has no key record yet; if state for it already
            // exists, the block below will not run, so the key record is written here.
            handler = handlers.get(logFile);
            if (handler != null) {
                writeKeyInfo(logFile);
            }
        }

        handler = handlers.get(logFile);
        secretKey = keys.get(logFile);
        iv = ivs.get(logFile);

        // Checked without the lock first, then rechecked under the class lock, so concurrent first
        // calls create only one thread, key and IV per file.
        if (handler == null || secretKey == null || iv == null) {
            synchronized (EncryptedFileLogDestination.class) {
                handler = handlers.get(logFile);
                if (handler == null) {
                    HandlerThread handlerThread = new HandlerThread(H391b5708._se_v1("").intern());
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                    handlers.put(logFile, handler);
                }
                secretKey = keys.get(logFile);
                if (secretKey == null) {
                    try {
                        // If the algorithm is missing, secretKey stays null, later getEncoded
                        // calls throw inside the runnables, and each of those records is dropped.
                        secretKey = CryptTools.generateKey(H391b5708._se_v1("").intern(), 128);
                        keys.put(logFile, secretKey);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }
                iv = ivs.get(logFile);
                if (iv == null) {
                    SecureRandom random = new SecureRandom();
                    // 16 bytes, the same count the key record writes after its marker.
                    byte[] ivBytes = random.generateSeed(16);
                    iv = new IvParameterSpec(ivBytes);
                    ivs.put(logFile, iv);
                }
            }
            // Two instances that race past the fast path can each append a key record for the same
            // shared key.
            writeKeyInfo(logFile);
        }

        // The file is captured now so a later fallback does not redirect this queued message.
        final File logFile = this.logFile;
        handler.post(new Runnable() {
            @Override
            public void run() {
                RandomAccessFile randomAccessFile = null;
                FileLock fileLock = null;
                DataOutputStream dos = null;
                try {
                    randomAccessFile = new RandomAccessFile(logFile, H391b5708._se_v1("").intern());
                    fileLock = randomAccessFile.getChannel().lock();

                    byte[] enmsg = null;
                    byte[] digest = null;
                    if (fileLock != null && fileLock.isValid()) {
                        dos = new DataOutputStream(new FileOutputStream(logFile, true));
                        // The key digest in every record ties the message to the key record it was
                        // encrypted under.
                        digest = CryptTools.digest(H391b5708._se_v1("").intern(), secretKey.getEncoded());
                        // msg.getBytes() uses the platform default charset.
                        enmsg = CryptTools.encrypt(H391b5708._se_v1("").intern(), secretKey, iv, msg.getBytes());
                        int writeCount = enmsg.length;
                        // Message record layout: marker byte 0x70, the digest, a 4-byte big-endian
                        // length, then the ciphertext.
                        dos.write(0x70); // 日志记录标记
                        dos.write(digest); // 密钥摘要
                        dos.writeInt(writeCount);
                        dos.write(enmsg);
                    }
                } catch (Throwable t) {
                    // On failure the plaintext message is printed to standard output and the
                    // record is dropped.
                    System.out.println(H391b5708._se_v1("").intern() + msg);
                    t.printStackTrace();
                } finally {
                    try {
                        if (dos != null) {
                            dos.flush();
                            dos.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (fileLock != null && fileLock.isValid()) {
                            fileLock.release();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (randomAccessFile != null) {
                            randomAccessFile.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }
}
