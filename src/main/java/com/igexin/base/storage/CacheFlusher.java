/*
 * Periodically moves buffered log lines from every registered FileCache into an encrypted file on
 * disk. A single background thread calls run every 5 seconds, and run picks the caches that are
 * due and passes each to flushEntry. flushEntry drains the cache's pending list, locks the target
 * file and gets its key. It then appends the text as encrypted blocks. Each file's key is kept in
 * shared preferences as JSON keyed by the MD5 of the file path, and the file header holds a
 * public-key-encrypted copy of that key followed by the first IV.
 */
package com.igexin.base.storage;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.api.SharedPreferencesManager;
import com.igexin.base.util.IOUtils;
import com.igexin.base.util.StringUtil;
import com.igexin.base.util.crypto.Rc4Cipher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

final class CacheFlusher implements Runnable {

  private static CacheFlusher instance;
  /**
   * A copy-on-write list, so FileCache constructors on other threads can register while run is
   * iterating.
   */
  public final List<FileCache> caches = new CopyOnWriteArrayList<>();

  /**
   * One worker thread: the first run comes 5 s after creation, and each later run starts 5 s after
   * the previous one finishes.
   */
  private CacheFlusher() {
    Executors.newScheduledThreadPool(1).scheduleWithFixedDelay(this, 5, 5, TimeUnit.SECONDS);
  }

  /**
   * Synchronized so that concurrent first calls create only one flusher and one scheduler thread.
   */
  public static synchronized CacheFlusher getInstance() {
    if (instance == null) {
      instance = new CacheFlusher();
    }
    return instance;
  }

  /**
   * Returns true when there is nothing pending or the write path completes, and false when the
   * file or its folders cannot be created, the path is not a regular file, or anything throws.
   */
  private static boolean flushEntry(FileCache entry) {
    // 预定义
    String charset = StringDecoder._se_v1("").intern();
    String keysParam = StringDecoder._se_v1("").intern();
    String prefsName = StringDecoder._se_v1("").intern();
    FileLock lock = null;
    RandomAccessFile file = null;
    try {
      // 初始化日志文件位置
      String path = entry.resolvePath(entry.path);
      File log = new File(path);
      if (!log.exists()) {
        File parent = log.getParentFile();
        if (!parent.exists() && !parent.mkdirs()) {
          return false;
        }
        if (!log.createNewFile()) {
          return false;
        }
      }
      if (!log.isFile()) {
        return false;
      }

      // 合并待持久化数据
      StringBuilder writer = new StringBuilder();
      List<String> pending = entry.pending;
      // Draining with remove(0) until empty also takes lines that log() adds while the loop runs.
      while (pending.size() > 0) {
        writer.append(pending.remove(0)).append(StringDecoder._se_v1("").intern());
      }
      if (writer.length() <= 0) {
        return true;
      }

      // 根据写入时机, 获取或生成密钥
      byte[] key = null;
      boolean gen = false;
      JSONObject keyMap = null;
      {
        file = new RandomAccessFile(log, StringDecoder._se_v1("").intern());
        // Blocks until an exclusive lock is held, so other processes writing the same file take
        // turns.
        lock = file.getChannel().lock();
        if (lock != null && lock.isValid()) {
          String msg = writer.toString();

          String seed = entry.seed;
          // The key id comes from the absolute path, so each resolved file has its own entry in
          // the key map.
          String id = StringUtil.getMD5(log.getAbsolutePath());

          String idkey = null;
          keyMap = null;

          // 根据已有密钥, 获取实际密钥
          SharedPreferencesManager sp = SharedPreferencesManager.get(prefsName);
          Object stored = sp.getParam(keysParam, "");
          // A missing or malformed JSON string, or an absent id, leaves idkey null, which makes a
          // new key.
          try {
            keyMap = new JSONObject(stored.toString());
            idkey = keyMap.getString(id);
          } catch (JSONException ignored) {
            // ignored
          }
          String defaultSeed = StringDecoder._se_v1("").intern();
          String keyAlgorithm = StringDecoder._se_v1("").intern();
          // Content written under an unrecoverable key is cut off, so the new-file header branch
          // below runs.
          if (TextUtils.isEmpty(idkey)) {
            KeyGenerator generator = KeyGenerator.getInstance(keyAlgorithm);
            generator.init(128);
            key = generator.generateKey().getEncoded();
            if (log.length() > 0) {
              file.setLength(0);
            }
            gen = true;
          } else {
            // The stored value is the key in hex after RC4 with the seed, and applying RC4 with
            // the same seed restores it.
            key = Rc4Cipher.rc4Crypt(StringUtil.hexStringToBytes(idkey),
                (TextUtils.isEmpty(seed) ? defaultSeed : seed).getBytes());
          }

          // 将需要加密的文件输出流放在加密流中, 失败时改为直接追加写入
          OutputStream out = null;
          try {
            try {
              // 初始化对称密钥
              SecretKeySpec keySpec = new SecretKeySpec(key, keyAlgorithm);

              // 生成 IV 向量
              byte[] iv = new byte[16];
              long size = file.length();
              // A non-empty file already has its header, so writing resumes from its last block.
              if (size != 0) {
                long fileLength = file.length();
                if (fileLength < 48 + 96) {
                  throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
                }

                long offset = file.length();
                // A trailing partial block is trimmed, for example length 1000 gives pad 8 and
                // length 992. The bytes 976 to 991 then become the IV, and the new ciphertext
                // follows on from the last complete block.
                if (file.length() % 16 != 0) {
                  int pad = (int) (offset % 16);
                  if (pad < 16 && pad > 0) {
                    file.setLength(file.length() - pad);
                  }
                  file.seek(file.length() - 16);
                } else {
                  file.seek(file.length() - 16);
                }
                file.read(iv);
              } else {
                // 新文件: 先写入用公钥加密的密钥, 再写入随机 IV
                String data = StringUtil.bytesToHexString(keySpec.getEncoded());
                String publicKeyText = StringDecoder._se_v1("").intern();
                String keyCipherTransformation = StringDecoder._se_v1("").intern();
                byte[] decode = Base64.decode(publicKeyText, Base64.DEFAULT);
                RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance(StringDecoder._se_v1("").intern())
                    .generatePublic(new X509EncodedKeySpec(decode));
                Cipher cipher = Cipher.getInstance(keyCipherTransformation);
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                file.write(cipher.doFinal(data.getBytes(charset)));
                new SecureRandom().nextBytes(iv);
                file.write(iv);
              }

              Cipher streamCipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
              streamCipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
              // A stream on the shared descriptor writes at the RandomAccessFile's current
              // position, which is the end of the file or the spot just after the header.
              out = new CipherOutputStream(new FileOutputStream(file.getFD()), streamCipher);
            } catch (Throwable e) {
              e.printStackTrace();
              out = new FileOutputStream(log, true);
            }
            out.write(msg.getBytes(charset));
          } catch (IOException e) {
            e.printStackTrace();
          } finally {
            // Closing the cipher stream finishes the cipher and writes its final block.
            IOUtils.close(out);
          }

          // The key is saved only after the write, as hex of RC4 with the seed, or with
          // defaultSeed when the seed is empty.
          if (gen) {
            if (null == keyMap) {
              keyMap = new JSONObject();
            }
            keyMap.put(id, StringUtil.bytesToHexString(
                Rc4Cipher.rc4Crypt(key, (TextUtils.isEmpty(seed) ? defaultSeed : seed).getBytes())));
            SharedPreferencesManager.get(prefsName).saveParam(keysParam, keyMap.toString());
          }
          return true;
        }
      }

      // 锁无效时直接返回
      return true;
    } catch (Throwable e) {
      // 出错时返回 false
    } finally {
      // The lock is released before the file is closed.
      if (lock != null) {
        try {
          if (lock.isValid()) {
            lock.release();
          }
        } catch (Throwable e) {
          return false;
        }
      }
      IOUtils.close(file);
    }
    return false;
  }

  @Override
  public final void run() {
    // 检测磁盘缓存
    for (FileCache entry : caches) {
      // A disabled cache keeps its pending lines until it is enabled again.
      if (!entry.isEnabled()) {
        continue;
      }
      // With the defaults, a flush runs once 10 lines are pending or 30000 ms have passed since
      // the last one.
      boolean flush =
          (entry.pending.size() >= entry.maxSize)
              || (SystemClock.elapsedRealtime() - entry.lastFlushTime) >= entry.intervalMillis;
      if (flush) {
        flushEntry(entry);
        // The time is reset even when flushEntry returned false.
        entry.lastFlushTime = SystemClock.elapsedRealtime();
      }
    }
  }
}
