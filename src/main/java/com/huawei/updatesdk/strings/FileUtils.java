/*
 * File helpers: hashing a file's contents to an uppercase hex string, closing a stream while only
 * logging failures, and deleting a file or a whole directory tree. digestFile streams the file
 * through MessageDigest in 1024-byte chunks and hex-encodes the digest with ByteArrayBuffer.toHex.
 * Every caught failure is logged and turns into a null result rather than an exception.
 */
package com.huawei.updatesdk.strings;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.log.UpdateLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class FileUtils {

    public static String digestFile(String path, String algorithm) {
        String closeErrorMessage = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        // A null or empty path returns null before any stream is opened.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        String digestValue = null;

        FileInputStream fileInputStream = null;
        try {
            // An unknown algorithm name throws NoSuchAlgorithmException, which is caught below and
            // leaves the result null.
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            fileInputStream = new FileInputStream(path);

            byte[] bytes = new byte[1024];
            long total = 0L;
            int count;
            while ((count = fileInputStream.read(bytes)) != -1) {
                digest.update(bytes, 0, count);
                total += count;
            }

            // An empty file gives null rather than the digest of empty input.
            if (total > 0) {
                byte[] digestBytes = digest.digest();
                digestValue = ByteArrayBuffer.toHex(digestBytes);
            }
        } catch (NoSuchAlgorithmException ex) {
            UpdateLog.logError(tag, StringDecoder._se_v1("").intern(), ex);
        } catch (FileNotFoundException ex) {
            UpdateLog.logError(tag, StringDecoder._se_v1("").intern(), ex);
        } catch (IOException ex) {
            UpdateLog.logError(tag, StringDecoder._se_v1("").intern(), ex);
        } catch (IllegalArgumentException ex) {
            UpdateLog.logError(tag, StringDecoder._se_v1("").intern(), ex);
        } catch (IndexOutOfBoundsException ex) {
            UpdateLog.logError(tag, StringDecoder._se_v1("").intern(), ex);
        } finally {
            // The stream is closed on every path; a failed close is only logged, and a digest
            // already computed is still returned.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ex) {
                    UpdateLog.logInfo(tag, closeErrorMessage);
                }
            }
        }

        return digestValue;
    }

    public static void closeQuietly(final Closeable closeable) {
        // A null argument is ignored, and a failing close is logged rather than rethrown.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ex) {
                UpdateLog.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), ex);
            }
        }
    }

    public static boolean deleteRecursively(final File file) {
        if (file != null && file.exists()) {
            if (file.isFile()) {
                return file.delete();
            }

            // listFiles gives null when the directory cannot be listed; then only the directory
            // itself is deleted.
            final File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (final File child : files) {
                    // Child results are ignored; if any child remains, deleting the non-empty
                    // directory returns false.
                    deleteRecursively(child);
                }
            }

            return file.delete();
        }
        // A null or nonexistent file counts as already deleted.
        return true;
    }
}
