/*
 * Reads a cached client identifier from an encrypted file for the calling app on external storage.
 * read gets the path from getCachePath, which joins GtcProvider.getSdcardPath, a fixed
 * subdirectory and the package name, then loads every byte, decrypts them with FileCrypto and
 * decodes them into a string. Any exception inside the try is logged and read returns null.
 */
package com.getui.gtc.cache;

import android.content.Context;

import apkmanager.stringen.v1.H391b5708;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.i.crypto.FileCrypto;
import com.getui.gtc.i.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public final class CacheFile {

    public static String read(Context context) {
        String cid = null;
        // A null context makes getCachePath return null, and new File(null) then throws
        // NullPointerException here, before the try.
        if (new File(getCachePath(context)).exists()) {
            FileInputStream fis = null;
            ByteArrayOutputStream byteArrayOutputStream = null;
            byte[] buffer = new byte[1024];
            int len = 0;
            try {
                fis = new FileInputStream(CacheFile.getCachePath(context));
                byteArrayOutputStream = new ByteArrayOutputStream();
                // Copies in 1024-byte chunks until read returns -1, so a 2500-byte file takes
                // reads of 1024, 1024 and 452 bytes.
                while ((len = fis.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, len);
                }
                byte[] encrypt = byteArrayOutputStream.toByteArray();
                // A decryption or charset error lands in the catch, and cid stays null.
                cid = new String(FileCrypto.decrypt(encrypt), H391b5708._se_v1("").intern());
            } catch (Exception e) {
                LogUtil.logFileError(e);
            } finally {
                // Each stream closes in its own try, so a failure on one still lets the other
                // close.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        LogUtil.logFileError(e);
                    }
                }
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.close();
                    } catch (Exception e) {
                        LogUtil.logFileError(e);
                    }
                }
            }
        }
        return cid;
    }

    private static String getCachePath(Context context) {
        String path = null;
        if (context != null) {
            // Building the path also creates the directory, even though the caller only reads.
            File directory = new File(GtcProvider.getSdcardPath() + H391b5708._se_v1("").intern());
            if (!directory.exists()) {
                directory.mkdirs();
            }
            // The package name is part of the file name, so each app gets its own cache file in
            // the shared directory.
            path = directory.getAbsolutePath() + File.separator + context.getPackageName()
                    + H391b5708._se_v1("").intern();

        }
        return path;
    }

}
