/*
 * Reads a whole file from the app's assets into a string, returning an empty string for an empty
 * name or any read failure.
 */
package com.huawei.hms.framework.network.grs.utils;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
    private static final String logTag = "";

    public static String readAsset(String fileName, Context context) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        InputStream inputStream = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            inputStream = context.getAssets().open(fileName);
            // Copies in 8 KB chunks into memory until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, count);
            }
            baos.flush();
            byte[] bytes = baos.toByteArray();
            String encoding = StringDecoder.decode("").intern();
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException, so it also ends in the empty-string result.
            return new String(bytes, encoding);
        } catch (IOException e) {
            Logger.w(logTag, StringDecoder.decode("")
                    .intern(),
                fileName);
        } finally {
            // Both streams are closed on every path, including after the return inside try.
            IoUtils.closeSecure(baos);
            IoUtils.closeSecure(inputStream);
        }
        return "";
    }
}
