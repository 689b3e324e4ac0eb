package com.xiaomi.push;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.stats.upload.StatsManager;

import org.json.JSONArray;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MiPush SDK's stats file and upload helper (not served by any registry). The upload POSTs the lines as a
 * JSON array to the URL set in the SharedPreferences "mipush_stats" under "upload_url" (nothing is sent while it is unset).
 */
public final class aq {
    public static final String SETTINGS = "mipush_stats";
    public static final String UPLOAD_URL = "upload_url";
    private static final String UPLOAD_FOLDER = "stats_upload";

    private aq() {
    }

    /** The name of the current process. */
    public static String a(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == android.os.Process.myPid()) {
                    return process.processName;
                }
            }
        }
        return context.getApplicationInfo().processName;
    }

    /** A 16-byte AES key made from the text (its UTF-8 bytes, cut or padded with zeros). */
    public static byte[] a(String keyText) {
        byte[] key = new byte[16];
        byte[] bytes = keyText.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, key, 0, Math.min(bytes.length, key.length));
        return key;
    }

    /** Whether more records may be appended to this file: it is smaller than the configured maximum. */
    public static boolean a(Context context, String path) {
        File file = new File(path);
        return !file.exists() || file.length() < StatsManager.getInstance(context).getConfig().maxFileSize;
    }

    /** Moves the files of the external folder {@code sourceDir} into the upload folder {@code targetDir} (under files/stats_upload). */
    public static void a(Context context, String sourceDir, String targetDir) {
        File source = context.getExternalFilesDir(sourceDir);
        File[] files = source == null ? null : source.listFiles();
        if (files == null) {
            return;
        }
        File target = new File(new File(context.getFilesDir(), UPLOAD_FOLDER), targetDir);
        target.mkdirs();
        for (File file : files) {
            if (file.isFile()) {
                file.renameTo(new File(target, file.getName()));
            }
        }
    }

    /** The files waiting in the upload folder. */
    public static File[] b(Context context, String targetDir) {
        File[] files = new File(new File(context.getFilesDir(), UPLOAD_FOLDER), targetDir).listFiles(File::isFile);
        return files == null ? new File[0] : files;
    }

    /** Sends the lines to the upload server. */
    public static void a(Context context, List<String> lines) {
        String url = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString(UPLOAD_URL, null);
        if (TextUtils.isEmpty(url) || lines == null || lines.isEmpty()) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new JSONArray(new ArrayList<>(lines)).toString().getBytes(StandardCharsets.UTF_8));
            }
            com.xiaomi.channel.commonutils.logger.b.c("stats upload: " + connection.getResponseCode());
        } catch (Exception e) {
            com.xiaomi.channel.commonutils.logger.b.a(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
