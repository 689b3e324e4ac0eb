/*
 * Decides whether log output is allowed by reading a boolean property, keyed by the current tag,
 * from one properties file in the app assets and up to three on storage (the sdcard path, the
 * external files dir and the internal files dir). The asset result and the storage results, the
 * latter ORed together, are kept in two flags. isLoggable passes when either flag is set and the
 * priority's mode bits are 0 or Logger.MODE_FILE. log strips the mode bits and hands the message
 * to the formatter, which DestinationWrapper wrapped in the constructor.
 */
package com.getui.gtc.base.log.config;

import android.content.Context;

import apkmanager.stringen.v1.H391b5708;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.ILogController;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 是、否打印日志，配置形式
 */
public final class ConfigLogController implements ILogController {

    /*
     * 配置文件中以 tag 为键、值为 true 时，该 tag 的日志可以进行输出
     */
    private boolean assetsEnabled;
    /**
     * True when the storage sources enable the tag; the first storage file assigns it and the
     * other two can only turn it on.
     */
    private boolean storageEnabled;

    private Context context;
    private String tag;
    private ILogFormatter formatter;

    public ConfigLogController(Context context, ILogFormatter formatter) {
        this.tag = H391b5708._se_v1("").intern();
        this.context = context.getApplicationContext();
        this.formatter = com.getui.gtc.base.log.wrapper.DestinationWrapper.wrap(formatter);
        // context and formatter must already be set, because loadConfig reads files through
        // context.
        loadConfig(tag);
    }

    /**
     * Each source is read on its own, and any Throwable (missing file, bad content, null
     * directory) is swallowed, leaving that flag at its previous value. Boolean.parseBoolean gives
     * true only for "true" in any case, so any other value, including defaultValue when the key is
     * absent, turns the flag off.
     */
    public void loadConfig(String tag) {
        String defaultValue=H391b5708._se_v1("").intern();
        String pathDivider=H391b5708._se_v1("").intern();
        String assetFileNameSuffix=H391b5708._se_v1("").intern();
        // Stored before the reads because every lookup below uses this.tag, not the parameter.
        this.tag = tag;
        InputStream is = null;
        try {
            is = context.getAssets().open(context.getPackageName() + assetFileNameSuffix);
            Properties properties = new Properties();
            properties.load(is);
            assetsEnabled = Boolean.parseBoolean(properties.getProperty(this.tag, defaultValue));
        } catch (Throwable e) {

        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
        // This read assigns storageEnabled outright, so a new tag resets a true value from an
        // earlier call, but only if this file can be read.
        try {
            is = new FileInputStream(new File(GtcProvider.getSdcardPath()+H391b5708._se_v1("").intern(), context.getPackageName() + assetFileNameSuffix));
            Properties properties = new Properties();
            properties.load(is);
            storageEnabled = Boolean.parseBoolean(properties.getProperty(this.tag, defaultValue));
        } catch (Throwable e) {

        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }

        try {
            is = new FileInputStream(context.getExternalFilesDir(null).getAbsolutePath() + pathDivider + context.getPackageName() + assetFileNameSuffix);
            Properties properties = new Properties();
            properties.load(is);
            storageEnabled = storageEnabled || Boolean.parseBoolean(properties.getProperty(this.tag, defaultValue));
        } catch (Throwable e) {

        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }

        try {
            is = new FileInputStream(context.getFilesDir().getAbsolutePath() + pathDivider + context.getPackageName() + assetFileNameSuffix);
            Properties properties = new Properties();
            properties.load(is);
            storageEnabled = storageEnabled || Boolean.parseBoolean(properties.getProperty(this.tag, defaultValue));
        } catch (Throwable e) {

        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        // The upper nibble carries the mode and the lower nibble the level, so a priority of 0x03
        // has mode 0 and passes this check.
        int mode = priority & 0xF0;
        if (mode != 0 && mode != Logger.MODE_FILE) {
            return false;
        }
        // The tag argument is not consulted; the result depends only on the tag given to
        // loadConfig.
        return assetsEnabled || storageEnabled;
    }

    @Override
    public void log(int priority, String tag, String log, Throwable tr) {
        int mode = priority & 0xF0;
        if (mode != 0) {
            // Only the level is kept, so 0x23 reaches the formatter as 0x3.
            priority = priority & 0xF;
        }
        formatter.log(priority, tag, log, tr);
    }
}
