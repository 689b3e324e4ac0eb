package com.getui.gtc.tasks;

import android.text.TextUtils;
import android.text.format.DateUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.constants.ClientIdManager;
import com.getui.gtc.fetch.ConfigFetcher;
import com.getui.gtc.net.ServerReporter;
import com.getui.gtc.store.SdkSettings.StateStore;
import com.getui.gtc.store.SettingsEditor;
import com.getui.gtc.config.DimConfigLoader;
import com.getui.gtc.i.log.LogUtil;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class TimeZoneTask implements Task {

    private String report;
    private boolean enabled = true;
    private long intervalMs = DateUtils.SECOND_IN_MILLIS * 10;

    @Override
    public final void run() {
        // 默认开启
        String intervalKey = StringDecoder.decode("").intern();
        String enabledKey = StringDecoder.decode("").intern();
        Map<String, String> remoteMap = ConfigFetcher.fetchWithFailover(null);
        if (remoteMap != null && remoteMap.size() > 0) {
            try {
                if (remoteMap.containsKey(enabledKey)) {
                    enabled = Boolean.parseBoolean(remoteMap.get(enabledKey));
                }
            } catch (Exception e) {
                LogUtil.logWarn(e);
            }

            try {
                if (remoteMap.containsKey(intervalKey)) {
                    intervalMs = Long.parseLong(remoteMap.get(intervalKey)) * DateUtils.SECOND_IN_MILLIS;
                }
            } catch (Exception e) {
                LogUtil.logWarn(e);
            }
        }
        if (!enabled) {
            LogUtil.logWarnMessage(StringDecoder.decode("").intern());
            return;
        }
        
        StateStore store = StateStore.getInstance();
        String savedRecord = store.settings.record;
        String recordSeparator =  StringDecoder.decode("").intern(),
        		datePattern =  StringDecoder.decode("").intern();
        
        if (!TextUtils.isEmpty(savedRecord)) {
            try {
                String[] records = savedRecord.split(recordSeparator);
                String firstTime = records[0].split(StringDecoder.decode("").intern())[0];
                SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.CHINA);
                long firstTimestamp = dateFormat.parse(firstTime).getTime();
                long currentTime = System.currentTimeMillis();

                if ((currentTime - firstTimestamp) > DateUtils.WEEK_IN_MILLIS || records.length > 300) {
                    // 时间跨度太大或记录太多，清除记录
                    StateStore.getInstance().settings.clearRecord("");
                    LogUtil.logDebug(StringDecoder.decode("").intern());
                }
            } catch (Exception e) {
                LogUtil.logWarnMessage(StringDecoder.decode("").intern().concat(e.toString()));
            }
        }

        String time = TaskScheduler.removeMarker(new SimpleDateFormat(datePattern, Locale.CHINA).format(new Date()));
        String fieldSeparator = StringDecoder.decode("").intern();
        String ssClientId = TaskScheduler.removeMarker(ClientIdManager.clientId);
        String ssAppid = TaskScheduler.removeMarker(ClientIdManager.appPackageName);
        String ssZT = StringDecoder.decode("").intern();

        DimConfigLoader.InstanceHolder.getInstance();
        Calendar c = Calendar.getInstance();
        int zoneMs = c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
        double zoneHour = zoneMs / 3600000.0;
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMaximumFractionDigits(2);

        String zoneHours = TaskScheduler.removeMarker(formatter.format(zoneHour));
        String reportData = time + fieldSeparator + ssClientId + fieldSeparator + ssAppid + ssZT + zoneHours;
       
        SettingsEditor editor = StateStore.getInstance().settings;
        if (!TextUtils.isEmpty(reportData)) {
            if (!TextUtils.isEmpty(editor.record)) {
                reportData = editor.record + recordSeparator + reportData;
            }
           if (editor.tryUpdate(SettingsEditor.KEY_RECORD, reportData)) editor.record = reportData;
        }

        report = StateStore.getInstance().settings.record;
        
        try {
            // 控制上报频率
            long now = System.currentTimeMillis();
            long lastTimeZoneCheck = StateStore.getInstance().settings.lastTimeZoneCheck;
            if (now - lastTimeZoneCheck < intervalMs) {
                return;
            }
            // 上报
            ServerReporter.report(report, 301);
            editor = StateStore.getInstance().settings;
            if (editor.tryUpdate(SettingsEditor.KEY_LAST_TIME_ZONE_CHECK, now)) {
                editor.lastTimeZoneCheck = now;
            }
 		    StateStore.getInstance().settings.clearRecord("");
        } catch (Exception e) {
            LogUtil.logErrorMessage(StringDecoder.decode("").intern().concat(e.toString()));
        }
    }
}
