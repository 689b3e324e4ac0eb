/*
 * Routes push-channel traffic in both directions. Incoming decoded packets are dispatched by
 * command number to per-command handlers, and connection events from the push callback reset or
 * reconnect the channel. Bundle commands from the host app become rate-limited tasks, reports and
 * outgoing ClientMessagePacket sends through the CoreController's pushController. Nearly all state
 * lives in static PushConfig and PushSwitch fields, persisted through PushSettingsStore, so the
 * static helpers and the instance callbacks share it without locking. Reports written to
 * MessageCache are later resent one at a time by runPendingTask.
 */
package com.igexin.push.core.action3;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import apkmanager.stringen.v1.H391b5708;

import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.net.log.LogUtil;
import com.igexin.util.log.user.UserLogService;
import com.igexin.alarm.AlarmTask;
import com.igexin.alarm.TaskQueue;
import com.igexin.base.common.util.ScheduleManager;
import com.igexin.net.socket.ConnectionManager;
import com.igexin.net.socket.Packet;
import com.igexin.base.util.PrefsReader;
import com.igexin.push.codec.packet.PushRequest;
import com.igexin.push.codec.packet.PushResponse;
import com.igexin.push.codec.message.AckMessage;
import com.igexin.push.codec.message.BasePacket;
import com.igexin.push.codec.message.ClientStatusPacket;
import com.igexin.push.codec.message.FeedbackMessage;
import com.igexin.push.codec.message.LoginResultPacket;
import com.igexin.push.codec.message.PushCommand;
import com.igexin.push.codec.message.ClientMessagePacket;
import com.igexin.push.codec.message.ServerInfoPacket;
import com.igexin.push.codec.message.StatusPacket;
import com.igexin.push.codec.protocol.PacketCodec;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.ConfigSwitchTask;
import com.igexin.push.config.ConfigUploadTask;
import com.igexin.push.config.PushSwitch;
import com.igexin.push.connection.XfrState;
import com.igexin.push.connection.XfrManager;
import com.igexin.push.control.PushCallback;
import com.igexin.push.control.PushController;
import com.igexin.push.core.ActionRouter;
import com.igexin.push.core.CoreController;
import com.igexin.push.core.MessageType;
import com.igexin.push.core.ProcessUtils;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushManager;
import com.igexin.push.core.PushTaskManager;
import com.igexin.push.core.StateTracker;
import com.igexin.push.core.action.command.ActionReplyHandler;
import com.igexin.push.core.action.handler.FeedbackMessageHandler;
import com.igexin.push.core.action.handler.ConnectResultHandler;
import com.igexin.push.core.action.handler.HeartbeatHandler;
import com.igexin.push.core.action.handler.LoginSuccessHandler;
import com.igexin.push.core.action.handler.ServerInfoHandler;
import com.igexin.push.core.action.handler.StartupTask;
import com.igexin.push.core.action2.DeviceInfo;
import com.igexin.push.core.action2.PushMessageRecord;
import com.igexin.push.core.jsoncache.MessageCache;
import com.igexin.push.core.jsoncache.PushSettingsStore;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.timer.AsyncAlarmTask;
import com.igexin.push.timer.ReconnectTimerTask;
import com.igexin.push.timer.StartupTimerTask;
import com.igexin.push.util.CryptoHelper;
import com.igexin.push.util.DeviceUtil;
import com.igexin.push.util.FileStore;
import com.igexin.push.util.PackageUtils;
import com.igexin.push.util.PushEnvChecker;
import com.igexin.push.util.SystemHelper;
import com.igexin.sdk.main.FeedbackImpl;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the ActionHandler that receives decoded packets and as the PushCallback that
 * receives connection events; onStart and onStop do nothing.
 */
public class PushHandlerDispatcher extends ActionHandler implements PushCallback {
    private static final String EMPTY_STRING = "";
    /**
     * Maps a packet's command number to its handler. The map is static but is filled only by the
     * private constructor, so it exists once getInstance has built the singleton; numbers with no
     * entry give null and are skipped by handlePacket.
     */
    private static SparseArray<ActionHandler> handlers;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile PushHandlerDispatcher instance;

    /**
     * Replaces the static table each time it runs, and getInstance makes that happen only once. A
     * packet whose command is 20, for example, is later passed to the LoginSuccessHandler
     * registered here.
     */
    private PushHandlerDispatcher() {
        SparseArray<ActionHandler> sparseArray = new SparseArray<>();
        handlers = sparseArray;
        sparseArray.put(0, new HeartbeatHandler());
        handlers.put(5, new StartupTask());
        handlers.put(37, new FeedbackMessageHandler());
        handlers.put(9, new ServerInfoHandler());
        handlers.put(20, new LoginSuccessHandler());
        handlers.put(26, new ActionReplyHandler());
        handlers.put(97, new ConnectResultHandler());
    }

    /**
     * The class name this returns is compared with MessageType.DEFAULT_SERVICE both in
     * handleStartIntent and in the device report, so both places see the same resolved service.
     */
    public static Class getPushServiceClass(Context context) {
        return ProcessUtils.ProcessManager.getInstance().resolveServiceClass(context);
    }

    /**
     * Plain string concatenation with a fixed separator in the middle; a null key or value appears
     * as the text "null" rather than failing.
     */
    public static String joinWithSeparator(String key, String value) {
        return key + H391b5708._se_v1("").intern() + value;
    }

    /**
     * Handles a start intent in four steps: it marks the core as not running, copies the push
     * extra, re-announces online state if a session is already active, and then syncs the
     * service-name file at logFilePath. A null intent changes nothing.
     */
    public static void handleStartIntent(Intent intent) {
        LogUtil.log(H391b5708._se_v1("").intern(), new Object[0]);
        if (intent == null) {
            return;
        }
        CoreController.Holder.getInstance();
        CoreController.setRunning(false);
        String PUSH_EXTRA_KEY = H391b5708._se_v1("").intern();
        // A missing extra leaves pushExtra as the empty string instead of keeping the previous
        // intent's value.
        PushConfig.pushExtra = intent.hasExtra(PUSH_EXTRA_KEY) ? intent.getStringExtra(PUSH_EXTRA_KEY) : "";

        // Cleared first so that resumed ends up true only when a session was already active at
        // this moment.
        PushConfig.resumed = false;

        if (PushConfig.active) {
            PushManager.getInstance().notifyOnline();
            PushConfig.resumed = true;
        }

        // Both the write and the delete below need logFilePath, so the method stops here when it
        // is null or when PackageUtils reports the context unavailable.
        if (!PackageUtils.isAvailable(PushConfig.context) || PushConfig.logFilePath == null) {
            return;
        }

        Class clazz = ProcessUtils.ProcessManager.getInstance().resolveServiceClass(PushConfig.context);
        String serviceName = clazz.getName();
        // A non-default service class name is stored in encoded form, while the default name
        // deletes the file, so the file exists only while a custom service class is in use.
        if (!MessageType.DEFAULT_SERVICE.equals(serviceName)) {
            byte[] encodedData = PrefsReader.encodeBytes(serviceName.getBytes());
            // When the encoding yields null, nothing is written and any existing file is left
            // unchanged.
            if (encodedData != null) {
                FileStore.writeBytes(encodedData, PushConfig.logFilePath, false);
            }
        } else if (new File(PushConfig.logFilePath).delete()) {
            LogUtil.logMessage(H391b5708._se_v1("").intern() + PushConfig.logFilePath
                    + H391b5708._se_v1("").intern());
        }
    }

    /**
     * Reads the command string from the bundle, maps it to an index from 0 to 10 and runs the
     * matching branch. An empty command returns right after PushTaskManager.reset, and an unknown
     * command leaves the index at -1, which reaches the default branch and does nothing.
     */
    public static void handleBundleCommand(Bundle extras) {
        // Runs for every call, including one whose command turns out to be empty.
        PushTaskManager.reset();
        String keyAction = H391b5708._se_v1("").intern();
        String command = extras.getString(keyAction);
        LogUtil.logMessage(H391b5708._se_v1("").intern().concat(String.valueOf(command)));
        if (TextUtils.isEmpty(command)) {
            return;
        }

        // the command names are encrypted, so they are matched by hash code first
        int commandIndex = -1;
        // Each case still confirms the match with equals, because different strings can share a
        // hash code; a string that only collides on the hash keeps the index at -1.
        switch (command.hashCode()) {
            case -957964269:
                if (command.equals(H391b5708._se_v1("").intern())) {
                    commandIndex = 0;
                }
                break;
            case -908867308:
                if (command.equals(H391b5708._se_v1("").intern())) {
                    commandIndex = 1;
                }
                break;
            case -905799720:
                if (command.equals(H391b5708._se_v1("").intern())) {
                    commandIndex = 2;
                }
                break;
            case -889524838:
                if (command.equals(H391b5708._se_v1("").intern())) {
                    commandIndex = 3;
                }
                break;
            case -850755092:
                if (command.equals(H391b5708._se_v1("").intern())) {
                    commandIndex = 4;
                }
                break;
            case -344351336:
                if (command.equals(H391b5708._se_v1("").intern())) {
                    commandIndex = 5;
                }
                break;
            case 495464132:
                if (command.equals(H391b5708._se_v1("").intern())) {
                    commandIndex = 6;
                }
                break;
            case 539767084:
                if (command.equals(H391b5708._se_v1("").intern())) {
                    commandIndex = 7;
                }
                break;
            case 691453791:
                if (command.equals(H391b5708._se_v1("").intern())) {
                    commandIndex = 8;
                }
                break;
            case 999002527:
                if (command.equals(H391b5708._se_v1("").intern())) {
                    commandIndex = 9;
                }
                break;
            case 1841202202:
                if (command.equals(H391b5708._se_v1("").intern())) {
                    commandIndex = 10;
                }
                break;
            default:
                break;
        }

        // These keys are read once and shared across the branches below. keySn, for example, holds
        // the sequence value in cases 0 and 3, the reply id in case 2 and the JSON field name in
        // case 2's payload.
        String keyCid = H391b5708._se_v1("").intern();
        String keySeq = H391b5708._se_v1("").intern();
        String limitCode = H391b5708._se_v1("").intern();
        String limitSuffix = H391b5708._se_v1("").intern();
        String errorPrefix = H391b5708._se_v1("").intern();
        String datePattern = H391b5708._se_v1("").intern();
        String noCidCode = H391b5708._se_v1("").intern();
        String keyParam = H391b5708._se_v1("").intern();
        String keyValue = H391b5708._se_v1("").intern();
        String noCidSuffix = H391b5708._se_v1("").intern();
        String keyTaskId = H391b5708._se_v1("").intern();
        String keySn = H391b5708._se_v1("").intern();

        switch (commandIndex) {
            // Schedules a task only after three gates pass: a client id is present, more than 1000
            // ms have passed since the last accepted send, and fewer than 100 sends have been made
            // today. A failed client-id or daily-limit gate sends a failure reply through
            // PushManager.
            case 0: {
                String value = extras.getString(keyValue);
                String sn = extras.getString(keySn);
                LogUtil.log(H391b5708._se_v1("").intern(), new Object[0]);
                boolean noCid = TextUtils.isEmpty(PushConfig.clientId);
                String logPrefix = H391b5708._se_v1("").intern();
                if (noCid) {
                    UserLogService.getInstance().log(logPrefix + value + noCidSuffix);
                    PushManager.getInstance().replyTaskFailed(sn, noCidCode);
                    return;
                }

                long currentTime = System.currentTimeMillis();
                // Example: with lastSendTime at 10,000 and the current time 10,800, the gap of 800
                // is not over 1000, so the attempt is only logged. The break leaves the switch
                // with no failure reply.
                boolean timeElapsed = (currentTime - PushConfig.lastSendTime) > 1000L;

                if (!timeElapsed) {
                    LogUtil.log(H391b5708._se_v1("").intern(), new Object[0]);
                    break;
                }

                SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.getDefault());
                String currentDay = dateFormat.format(new Date(currentTime));

                // The day string comes from datePattern. When it differs from the stored sendDay,
                // the store records the new day and sets the counter back to 0, which starts a
                // fresh daily quota.
                boolean dayChanged = !currentDay.equals(PushConfig.sendDay);
                if (dayChanged) {
                    PushSettingsStore.getInstance().setSendDay(currentDay);
                    PushSettingsStore.getInstance().setDailySendCount(0);
                }

                LogUtil.logMessage(H391b5708._se_v1("").intern() + PushConfig.dailySendCount);
                int MAX_DAILY_LIMIT = 100;
                // Example: a count of 99 passes and is stored as 100; the next attempt on the same
                // day sees 100 < 100 as false and is rejected with limitCode.
                boolean withinLimit = PushConfig.dailySendCount < MAX_DAILY_LIMIT;

                if (!withinLimit) {
                    LogUtil.log(H391b5708._se_v1("").intern(), new Object[0]);
                    UserLogService.getInstance().log(logPrefix + value + limitSuffix);
                    PushManager.getInstance().replyTaskFailed(sn, limitCode);
                    return;
                }

                LogUtil.log(H391b5708._se_v1("").intern(), new Object[0]);
                // lastSendTime moves only on accepted sends, so rejected attempts do not push back
                // the 1000 ms window.
                PushConfig.lastSendTime = currentTime;
                PushSettingsStore.getInstance().setDailySendCount(PushConfig.dailySendCount + 1);
                // The two flags are false and true here, while case 3 passes true and its own
                // isAck value.
                PushTaskManager.scheduleTask(value, sn, false, true);
                return;
            }
            case 1: {
                // Bundle.getInt returns 0 when the key is missing, so a bundle without the extra
                // updates counter 0.
                int eventId = extras.getInt(H391b5708._se_v1("").intern());
                SystemHelper.updateCounter(eventId, true);
                break;
            }
            case 2: {
                // A break here leaves the switch, which ends the method with no reply to the
                // caller.
                if (!PushSwitch.reportEnabled) {
                    break;
                }
                String keyReport = H391b5708._se_v1("").intern();
                String msgText = extras.getString(keyReport);
                String payloadType = extras.getString(keySn);
                // Without a client id the failure reply is addressed by the value read under
                // keySn.
                if (TextUtils.isEmpty(PushConfig.clientId)) {
                    UserLogService.getInstance().log(H391b5708._se_v1("").intern() + msgText + noCidSuffix);
                    PushManager.getInstance().replyReportFailed(payloadType, H391b5708._se_v1("").intern());
                    return;
                }
                try {
                    long currentTime = System.currentTimeMillis();
                    JSONObject reportJson = new JSONObject();

                    // Errors from individual fields are swallowed, and the JSON keeps only the
                    // fields added before the failure. For example, a null report text makes
                    // URLEncoder.encode throw, so the report is sent without its text and keySn
                    // fields.
                    try {
                        reportJson.put(keyAction, H391b5708._se_v1("").intern());
                        reportJson.put(keySeq, String.valueOf(currentTime));
                        reportJson.put(keyCid, PushConfig.clientId);
                        reportJson.put(H391b5708._se_v1("").intern(), PushConfig.appId);
                        reportJson.put(keyReport, URLEncoder.encode(msgText, H391b5708._se_v1("").intern()));
                        reportJson.put(keySn, payloadType);
                    } catch (Exception ignored) {
                    }

                    String reportPayload = reportJson.toString();
                    // The fourth record field is the current time only while a session is active,
                    // and 0 otherwise.
                    long lastSendTimestamp = PushConfig.active ? currentTime : 0L;

                    // The report is cached with type 2 before it is sent, so runPendingTask can
                    // resend it from the cache later.
                    MessageCache.getInstance().addEntry(new PushMessageRecord(currentTime, reportPayload, (byte) 2, lastSendTimestamp));

                    // Unlike cases 8 and the other send helpers, this packet gets no msgId or tag
                    // before it is sent.
                    ClientMessagePacket reportCommand = new PushCommand();
                    reportCommand.payloadType = 128;
                    reportCommand.topic = H391b5708._se_v1("").intern();
                    reportCommand.payload = reportPayload;
                    CoreController.Holder.getInstance().pushController
                            .sendCommand(H391b5708._se_v1("").intern() + PushConfig.clientId, reportCommand, false);
                    LogUtil.logMessage(H391b5708._se_v1("").intern());
                } catch (Exception ignored) {
                }
                return;
            }
            case 3: {
                // Uses the same three gates as case 0, with two differences: a throttled attempt
                // returns directly, and the scheduled task carries the isAck flag read from the
                // bundle.
                String taskId = extras.getString(keyValue);
                String messageId = extras.getString(keySn);
                boolean isAck = extras.getBoolean(H391b5708._se_v1("").intern());
                LogUtil.log(H391b5708._se_v1("").intern(), new Object[0]);
                boolean noCid = TextUtils.isEmpty(PushConfig.clientId);
                String logPrefix = H391b5708._se_v1("").intern();

                if (noCid) {
                    UserLogService.getInstance().log(logPrefix + taskId + noCidSuffix);
                    PushManager.getInstance().replyAckFailed(messageId, noCidCode);
                    return;
                }
                if (isAck && TextUtils.isEmpty(PushConfig.clientId)) {
                    return;
                }

                long currentTime = System.currentTimeMillis();
                boolean timeElapsed = (currentTime - PushConfig.lastSendTime) > 1000L;

                if (!timeElapsed) {
                    LogUtil.log(H391b5708._se_v1("").intern(), new Object[0]);
                    return;
                }
                SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.getDefault());
                String currentDay = dateFormat.format(new Date(currentTime));

                boolean dayChanged = !currentDay.equals(PushConfig.sendDay);
                if (dayChanged) {
                    PushSettingsStore.getInstance().setSendDay(currentDay);
                    PushSettingsStore.getInstance().setDailySendCount(0);
                }

                int MAX_DAILY_LIMIT = 100;
                boolean withinLimit = PushConfig.dailySendCount < MAX_DAILY_LIMIT;

                if (!withinLimit) {
                    LogUtil.log(H391b5708._se_v1("").intern(), new Object[0]);
                    UserLogService.getInstance().log(logPrefix + taskId + limitSuffix);
                    PushManager.getInstance().replyAckFailed(messageId, limitCode);
                    return;
                }

                LogUtil.log(H391b5708._se_v1("").intern(), new Object[0]);
                PushConfig.lastSendTime = currentTime;
                PushSettingsStore.getInstance().setDailySendCount(PushConfig.dailySendCount + 1);
                PushTaskManager.scheduleTask(taskId, messageId, true, isAck);
                return;
            }
            case 4: {
                // Turns push off in four steps: it stores false under keyParam, clears pushEnabled
                // and resumed, and disconnects. These steps need a context, but the
                // AssistPushManager call below runs even when the context is null.
                CoreController coreController = CoreController.Holder.getInstance();
                if (PushConfig.context != null) {
                    PackageUtils.putValue(PushConfig.context, keyParam, Boolean.FALSE);
                    PushConfig.pushEnabled = false;
                    PushConfig.resumed = false;
                    coreController.pushController.disconnect();
                }
                AssistPushManager.getInstance().turnOffPush(PushConfig.context);
                return;
            }
            case 5: {
                // The payload is parsed as a URI whose host is the endpoint and whose keyParam
                // query parameter is the message id; both must be present.
                String payload = extras.getString(H391b5708._se_v1("").intern());

                if (TextUtils.isEmpty(payload)) {
                    return;
                }

                try {
                    Uri uri = Uri.parse(payload);
                    String endpoint = uri.getHost();
                    String messageId = uri.getQueryParameter(keyParam);
                    // Example: a payload with no host makes getHost return null, so the payload is
                    // logged and nothing is sent.
                    if (TextUtils.isEmpty(endpoint) || TextUtils.isEmpty(messageId)) {
                        LogUtil.logMessage(H391b5708._se_v1("").intern() + payload + H391b5708._se_v1("").intern());
                        return;
                    }

                    if (!PushSwitch.feedbackEnabled) {
                        LogUtil.logMessage(H391b5708._se_v1("").intern());
                        return;
                    }

                    // Feedback goes out only for hosts that PushEnvChecker.matchesContainsList
                    // accepts; any other host is logged and dropped.
                    boolean matched = PushEnvChecker.matchesContainsList(endpoint);
                    if (!matched) {
                        LogUtil.logMessage(H391b5708._se_v1("").intern());
                        return;
                    }

                    LogUtil.logMessage(H391b5708._se_v1("").intern());

                    // The bean takes a fixed task id and the message id from the URI, so each
                    // feedback here is tied to the URI rather than to a received task.
                    PushTaskBean feedbackBean = new PushTaskBean();
                    feedbackBean.setTaskId(H391b5708._se_v1("").intern());
                    feedbackBean.setMessageId(messageId);
                    feedbackBean.setAppid(PushConfig.appId);

                    FeedbackImpl.getInstance().feedbackMessageAction(feedbackBean, H391b5708._se_v1("").intern());
                } catch (Exception e) {
                    LogUtil.logMessage(errorPrefix + e.toString());
                }
                return;
            }
            case 6: {
                // Missing extras default to 0 for both the begin hour and the duration. The same
                // pair is applied to PushTaskManager and to AssistPushManager so that both keep
                // the same quiet window.
                if (!PushSwitch.silentTimeEnabled) {
                    break;
                }
                int beginHour = extras.getInt(H391b5708._se_v1("").intern(), 0);
                int duration = extras.getInt(H391b5708._se_v1("").intern(), 0);
                PushConfig.context.getPackageName();
                PushTaskManager.setSilentTime(beginHour, duration);
                AssistPushManager.getInstance().setSilentTime(PushConfig.context, beginHour, duration);
                return;
            }
            case 7: {
                // The new interval is written to PushSwitch before ConfigUploadTask is scheduled,
                // so the task sees the updated value when it runs.
                if (!PushSwitch.connectIntervalEnabled) {
                    break;
                }
                int interval = extras.getInt(H391b5708._se_v1("").intern(), 0);
                PushConfig.context.getPackageName();
                PushSwitch.connectInterval = interval;
                ConfigManager configManager = ConfigManager.getInstance();
                ScheduleManager.getInstance().schedule(new ConfigUploadTask(configManager), false, true);
                return;
            }
            case 8: {
                LogUtil.log(H391b5708._se_v1("").intern(), new Object[0]);
                // This branch only requires clientId to be non-null, so an empty client id still
                // sends, unlike cases 0, 2 and 3, which use isEmpty.
                if (!PushSwitch.customMessageEnabled) {
                    break;
                }
                String taskId = extras.getString(keyTaskId);
                String keyExtra = H391b5708._se_v1("").intern();
                byte[] extraData = extras.getByteArray(keyExtra);
                LogUtil.logMessage(H391b5708._se_v1("").intern() + taskId + H391b5708._se_v1("").intern());
                if (PushConfig.clientId != null) {
                    JSONObject messageJson = new JSONObject();
                    long currentTime = System.currentTimeMillis();
                    try {
                        messageJson.put(keyAction, H391b5708._se_v1("").intern());
                        messageJson.put(keySeq, String.valueOf(currentTime));
                        messageJson.put(keyCid, PushConfig.clientId);
                        messageJson.put(H391b5708._se_v1("").intern(), PushConfig.appId);
                        messageJson.put(keyTaskId, taskId);
                        // The extra bytes are stored in Base64 inside the cached JSON so the
                        // record keeps them, and runPendingTask decodes them back into
                        // packet.extra. A null byte array throws here, before caching and sending,
                        // and the Throwable handler only logs it.
                        messageJson.put(keyExtra, Base64.encodeToString(extraData, Base64.DEFAULT));
                        String messagePayload = messageJson.toString();
                        MessageCache.getInstance().addEntry(new PushMessageRecord(currentTime, messagePayload, (byte) 6, currentTime));

                        ClientMessagePacket packet = new ClientMessagePacket();
                        packet.payloadType = 128;
                        // The cast keeps the low 32 bits of the millisecond time, so msgId can be
                        // negative and repeats after about 49.7 days.
                        packet.msgId = (int) currentTime;
                        // The topic and the tag are both set to the client id.
                        String tag = packet.topic = PushConfig.clientId;
                        packet.payload = messagePayload;
                        packet.extra = extraData;
                        packet.tag = tag;
                        CoreController.Holder.getInstance().pushController
                                .sendCommand(H391b5708._se_v1("").intern() + PushConfig.clientId, packet, false);
                        if (taskId != null && taskId.startsWith(H391b5708._se_v1("").intern())) {
                            LogUtil.logMessage(H391b5708._se_v1("").intern().concat(String.valueOf(messagePayload)));
                        }
                    } catch (Throwable e) {
                        LogUtil.logMessage(errorPrefix + e.toString());
                    }
                }
                return;
            }
            case 9: {
                // Stores the new heartbeat interval and schedules ConfigSwitchTask. When a session
                // is active, it also sends a status ack, at most once per 5000 ms.
                if (!PushSwitch.heartbeatIntervalEnabled) {
                    break;
                }
                int interval = extras.getInt(H391b5708._se_v1("").intern(), 0);
                PushConfig.context.getPackageName();
                PushSwitch.heartbeatInterval = interval;
                ConfigManager configManager = ConfigManager.getInstance();
                ScheduleManager.getInstance().schedule(new ConfigSwitchTask(configManager), false, true);
                if (PushConfig.active) {
                    LogUtil.log(H391b5708._se_v1("").intern(), new Object[0]);

                    long uploadGap = System.currentTimeMillis() - PushConfig.lastTaskTime;
                    // Example: with lastTaskTime at 1,000 and the current time 4,000, the gap of
                    // 3,000 is not over 5,000, so no status ack is sent.
                    boolean enoughTimePassed = uploadGap > 5000L;

                    if (enoughTimePassed) {
                        PushConfig.lastTaskTime = System.currentTimeMillis();
                        // Creates the singleton if needed, which fills the handler table, before
                        // reportStatus sends through the controller; the return value is unused.
                        getInstance();
                        reportStatus();
                    }
                }
                return;
            }
            case 10: {
                // Feedback stops only once feedbackCount is over 200, so counts from 0 to 200 pass
                // and at most 201 feedbacks are sent before the branch becomes a no-op.
                if (!PushSwitch.feedbackActionEnabled || PushConfig.feedbackCount > 200) {
                    break;
                }
                String taskId = extras.getString(keyTaskId);
                String messageId = extras.getString(H391b5708._se_v1("").intern());
                String actionId = extras.getString(H391b5708._se_v1("").intern());
                String separator = H391b5708._se_v1("").intern();
                // The key joins task, message and action ids with a separator, so a repeated
                // triple is sent only once. A null id becomes the text "null" inside the key.
                String key = taskId + separator + messageId + separator + actionId;
                if (PushConfig.feedbackSent.get(key) == null) {
                    long now = System.currentTimeMillis();

                    PushTaskBean bean = new PushTaskBean();
                    bean.setTaskId(taskId);
                    bean.setMessageId(messageId);
                    bean.setAppid(PushConfig.appId);

                    FeedbackImpl.getInstance().feedbackMessageAction(bean, actionId);

                    // The counter and the map are updated only after the feedback call returns; if
                    // that call throws, nothing is recorded and the exception leaves
                    // handleBundleCommand.
                    PushConfig.feedbackCount++;
                    PushConfig.feedbackSent.put(key, now);
                }
                return;
            }
            default:
                break;
        }
    }

    /**
     * Sends a small JSON carrying the given offset. The report is not added to MessageCache, so
     * runPendingTask never resends it.
     */
    public static void reportMessage(String offset) {
        JSONObject offsetObj = new JSONObject();
        try {
            offsetObj.put(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
            offsetObj.put(H391b5708._se_v1("").intern(), offset);
        } catch (JSONException ignored) {
        }
        String reportPayload = offsetObj.toString();
        ClientMessagePacket reportCommand = new PushCommand();
        reportCommand.payloadType = 128;
        // The truncated millisecond time doubles as the message id, the same way the other senders
        // set it.
        reportCommand.msgId = (int) System.currentTimeMillis();
        reportCommand.topic = H391b5708._se_v1("").intern();
        reportCommand.payload = reportPayload;
        reportCommand.tag = PushConfig.clientId;
        CoreController.Holder.getInstance().pushController
                .sendCommand(H391b5708._se_v1("").intern() + PushConfig.clientId, reportCommand, false);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private static void sendAction(String action, String taskId, String messageId, String content) {
        // Forwards the four values unchanged to PushManager.dispatch.
        PushManager.getInstance().dispatch(action, taskId, messageId, content);
    }

    /**
     * Both this method and sendFeedbackRequest delegate directly to the ActionRouter singleton and
     * return its result.
     */
    public static boolean runAction(String taskId, String messageId, String actionId) {
        return ActionRouter.getInstance().runAction(taskId, messageId, actionId);
    }

    private static boolean sendFeedbackRequest(JSONObject json, PushTaskBean bean) {
        return ActionRouter.getInstance().sendFeedback(json, bean);
    }

    /**
     * Counterpart to handleStartIntent. It acts only when the resume flag is present and true,
     * then marks the core as running, copies the push extra and re-announces online state if
     * active. It leaves the resumed flag and the service-name file untouched.
     */
    public static void handleResumeIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String KEY_RESUME = H391b5708._se_v1("").intern();
        boolean shouldResume = intent.hasExtra(KEY_RESUME);
        if (!shouldResume) {
            return;
        }
        boolean resumedFlag = intent.getBooleanExtra(KEY_RESUME, false);
        LogUtil.logMessage(H391b5708._se_v1("").intern().concat(String.valueOf(resumedFlag)));
        if (!resumedFlag) {
            return;
        }
        CoreController.Holder.getInstance();
        CoreController.setRunning(true);
        String KEY_EXTRA = H391b5708._se_v1("").intern();

        boolean hasExtra = intent.hasExtra(KEY_EXTRA);
        PushConfig.pushExtra = hasExtra ? intent.getStringExtra(KEY_EXTRA) : "";

        if (PushConfig.active) {
            PushManager.getInstance().notifyOnline();
        }
    }

    /**
     * Proceeds only when lastCheckTime is 0 or over 10000. Example: a value of 5000 is logged and
     * the reconnect is skipped. handlePacket sets the value back to 0 on status, feedback and
     * server-info packets, which lets the next call through.
     */
    public static void scheduleReconnect(String reason) {
        LogUtil.logMessage(H391b5708._se_v1("").intern().concat(String.valueOf(reason)));

        long lastCheckTime = PushConfig.lastCheckTime;
        boolean needReconnect = lastCheckTime > 10000L || lastCheckTime == 0L;

        if (!needReconnect) {
            LogUtil.logMessage(H391b5708._se_v1("").intern() + PushConfig.lastCheckTime);
            return;
        }

        // random delay between 1000 and 1100 ms
        int delay = (int) (Math.random() * 100.0 + 1000.0);

        String DELAY_MSG = H391b5708._se_v1("").intern() + PushConfig.lastCheckTime
                + H391b5708._se_v1("").intern() + delay;
        LogUtil.logMessage(DELAY_MSG);

        ReconnectTimerTask.getInstance().scheduleAfter(delay);
    }

    /**
     * Compares the intent action against five fixed strings in order, and the first match wins.
     * Unknown actions do nothing, and any Throwable raised inside is logged instead of propagated.
     */
    private static void handleActionIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }

        try {
            String action = intent.getAction();

            if (H391b5708._se_v1("").intern().equals(action)) {
                stopPushRoutine();
                return;
            }

            if (H391b5708._se_v1("").intern().equals(action)) {
                ActionRouter.getInstance().handleIntent(intent);
                return;
            }

            if (H391b5708._se_v1("").intern().equals(action)) {
                // A networkMode of 0 skips the controller refresh for this action.
                if (PushSwitch.networkMode != 0) {
                    CoreController.instance.refresh();
                }
            } else if (H391b5708._se_v1("").intern().equals(action)) {
                // Records network state 1 and restarts the router if it is active. Only on Android
                // O and later does it also request a reconnect through scheduleReconnect, which
                // applies its own lastCheckTime gate.
                PushConfig.networkState = 1;

                ActionRouter.getInstance();
                if (ActionRouter.isActive()) {
                    ActionRouter.getInstance().restart();
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    scheduleReconnect(H391b5708._se_v1("").intern());
                }
            } else if (H391b5708._se_v1("").intern().equals(action)) {
                // Only records network state 0; no connection work is done.
                PushConfig.networkState = 0;
            }
        } catch (Throwable e) {
            LogUtil.logMessage(H391b5708._se_v1("").intern() + e.toString());
        }
    }

    /**
     * Double-checked locking: the unsynchronized read is cheap once the instance exists, and the
     * second check inside the lock stops two threads from building it twice.
     */
    public static PushHandlerDispatcher getInstance() {
        if (instance == null) {
            synchronized (PushHandlerDispatcher.class) {
                if (instance == null) {
                    instance = new PushHandlerDispatcher();
                }
            }
        }

        return instance;
    }

    /**
     * Refreshes the push controller state first, then restarts the router only if ActionRouter
     * reports it active.
     */
    public static void stopPushRoutine() {
        CoreController.Holder.getInstance();
        PushController.refreshState();

        ActionRouter.getInstance();

        if (ActionRouter.isActive()) {
            LogUtil.log(H391b5708._se_v1("").intern(), new Object[0]);

            ActionRouter.getInstance().restart();
        }
    }

    /**
     * Sends an AckMessage with true as the third argument, unlike the other sends here, and
     * returns sendCommand's int result to the caller.
     */
    public static int reportStatus() {
        LogUtil.log(H391b5708._se_v1("").intern(), new Object[0]);

        PushController pushController = CoreController.Holder.getInstance().pushController;

        AckMessage ackMessage = new AckMessage();
        return pushController.sendCommand(H391b5708._se_v1("").intern() + PushConfig.clientId, ackMessage, true);
    }

    /**
     * Scans MessageCache in order and resends at most one record per call: the first whose retry
     * count is below maxResendCount - 1 and whose time is at least 20 seconds old. Example: with
     * maxResendCount 3, a record at retry 2 is skipped; a record with time 100,000 is resent at
     * time 120,000, because 120,000 <= 120,000.
     */
    public static void runPendingTask() {
        String KEY_EXTRA = H391b5708._se_v1("").intern();
        try {
            for (PushMessageRecord record : MessageCache.getInstance().entries) {
                if (record.retryCount >= PushSwitch.maxResendCount - 1) {
                    LogUtil.logMessage(H391b5708._se_v1("").intern() + record.retryCount
                            + H391b5708._se_v1("").intern() + record.id);
                    continue;
                }
                if (record.time + 20000L <= System.currentTimeMillis()) {
                    long currentTime = System.currentTimeMillis();
                    JSONObject json = new JSONObject(record.payload);

                    ClientMessagePacket pushPacket = new ClientMessagePacket();
                    pushPacket.payloadType = 128;
                    pushPacket.msgId = (int) currentTime;
                    pushPacket.topic = H391b5708._se_v1("").intern();
                    // A Base64 extra, such as the one case 8 stores, is decoded into packet.extra
                    // and removed from the JSON, so it is not sent twice.
                    if (json.has(KEY_EXTRA)) {
                        pushPacket.extra = Base64.decode(json.optString(KEY_EXTRA).getBytes(), Base64.DEFAULT);
                        json.remove(KEY_EXTRA);
                    }
                    pushPacket.payload = json.toString();
                    pushPacket.tag = PushConfig.clientId;
                    LogUtil.logMessage(H391b5708._se_v1("").intern() + record.payload);

                    // update retry count and last send time of the cached record
                    MessageCache messageCache = MessageCache.getInstance();
                    long recordId = record.id;
                    long now = System.currentTimeMillis();
                    // The cache entry is updated with the record id and the current time before
                    // the send, so it happens even if the send misbehaves.
                    messageCache.updateEntry(recordId, now);

                    CoreController.Holder.getInstance().pushController
                            .sendCommand(H391b5708._se_v1("").intern() + PushConfig.clientId, pushPacket, false);
                    // Returning after the first resend limits each call to one packet.
                    return;
                }
            }
        } catch (Throwable t) {
            LogUtil.logMessage(H391b5708._se_v1("").intern() + t.toString());
        }
    }

    /**
     * Builds a two-field JSON keyed by the current time and sends it. It is not cached, so a lost
     * heartbeat is never resent.
     */
    public static void sendHeartbeat() {
        long id = System.currentTimeMillis();

        JSONObject json = new JSONObject();
        try {
            json.put(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
            json.put(H391b5708._se_v1("").intern(), String.valueOf(id));
        } catch (JSONException ignored) {
        }

        ClientMessagePacket pushPacket = new ClientMessagePacket();
        pushPacket.payloadType = 128;
        pushPacket.msgId = (int) id;
        pushPacket.topic = H391b5708._se_v1("").intern();
        pushPacket.payload = json.toString();
        pushPacket.tag = PushConfig.clientId;

        CoreController.Holder.getInstance()
                .pushController
                .sendCommand(H391b5708._se_v1("").intern() + PushConfig.clientId, pushPacket, false);
        LogUtil.log(H391b5708._se_v1("").intern(), new Object[0]);
    }

    /**
     * Deletes log files dated more than six days from today in either direction. Matching names
     * are the prefix, one character, a ten-character date part and four trailing characters.
     * Example: with a four-character prefix, only 19-character names qualify, and the date is
     * taken from characters 5 to 14.
     */
    public static void cleanOldLogFiles() {
        String logDirPath = H391b5708._se_v1("").intern();
        File logDir = new File(logDirPath);

        if (!logDir.exists()) return;

        String[] logFileNames = logDir.list();
        // File.list returns null when the path is not a directory or cannot be read, so there is
        // nothing to scan.
        if (logFileNames == null) return;

        Locale locale = Locale.getDefault();
        String datePattern = H391b5708._se_v1("").intern();
        SimpleDateFormat sdf = new SimpleDateFormat(datePattern, locale);

        String todayStr = sdf.format(new Date());
        String logFilePrefix = PushConfig.logFilePrefix;

        // A null prefix falls back to a fixed prefix, so startsWith below never receives null.
        if (logFilePrefix == null) {
            logFilePrefix = H391b5708._se_v1("").intern();
        }

        for (String fileName : logFileNames) {
            int fileNameLength = fileName.length();
            boolean isNameValid = fileName.startsWith(logFilePrefix)
                    && fileName.endsWith(H391b5708._se_v1("").intern())
                    && fileNameLength > (logFilePrefix.length() + 14)
                    && logFilePrefix.equals(fileName.substring(0, fileNameLength - 15));

            if (!isNameValid) continue;

            String datePart = fileName.substring(
                    logFilePrefix.length() + 1,
                    fileNameLength - 4
            );

            try {
                Date fileDate = sdf.parse(datePart);
                Date today = sdf.parse(todayStr);

                // Uses integer division by 86,400,000 ms, then the absolute value. Example: a file
                // eight days old gives 8 and is deleted, while one six days old gives 6 and is
                // kept; a file dated eight days ahead is deleted too.
                long diffDays = Math.abs(
                        (today.getTime() - fileDate.getTime()) / 86400000L
                );

                if (diffDays > 6L) {
                    // The path is the directory string plus the file name with no separator added,
                    // so the directory string must end in one for this to point at the listed
                    // file.
                    String filePath = logDirPath + fileName;
                    File oldFile = new File(filePath);
                    if (oldFile.exists()) {
                        oldFile.delete();
                    }
                }
            } catch (Exception ignored) {
                // 日期格式不合法，忽略
            }
        }
    }

    public static void updateScreenState() {
        PushEnvChecker.updateScreenState();
    }

    /**
     * Does nothing while LogUtil.enabled is true. Otherwise, once logExpireTime lies in the past,
     * it stores false through PushSettingsStore.
     */
    public static void checkLogDeadline() {
        if (LogUtil.enabled) {
            return;
        }

        long current = System.currentTimeMillis();
        boolean hasTimeout = PushConfig.logExpireTime < current;

        if (!hasTimeout) {
            return;
        }

        PushSettingsStore.getInstance().setLogEnabled(false);
    }

    /**
     * Each flag guards a one-time start. The first two flags take schedule's result, so a schedule
     * that returns false is tried again on the next call. The third flag is only read here, so
     * startServices runs on every call until something else sets it.
     */
    public static void initServices() {
        if (!PushConfig.startupScheduled) {
            PushConfig.startupScheduled = ScheduleManager.getInstance().schedule(StartupTimerTask.getInstance(), false, true);
        }
        if (!PushConfig.syncScheduled) {
            PushConfig.syncScheduled = ScheduleManager.getInstance().schedule(ReconnectTimerTask.getInstance(), true, true);
        }
        if (!PushConfig.feedbackScheduled) {
            CoreController.Holder.getInstance().startServices();
        }
    }

    private static boolean isSupported() {
        return false;
    }

    @Override
    public final void onStart() {
    }

    /**
     * Returns false only for null; every other packet returns true, whether or not a handler is
     * registered for its command.
     */
    @Override
    public final boolean handlePacket(BasePacket basePacket) {
        if (basePacket == null) {
            return false;
        }
        // The handler is looked up before the bookkeeping below but invoked after it, so the
        // handler runs with lastCheckTime already reset and due tasks already run.
        ActionHandler handler = handlers.get(basePacket.command);
        if (basePacket instanceof ClientStatusPacket || basePacket instanceof StatusPacket
                || basePacket instanceof FeedbackMessage || basePacket instanceof ServerInfoPacket
                || basePacket instanceof AckMessage || basePacket instanceof LoginResultPacket) {
            // Six packet types log their class name and run the due ConnectionManager tasks keyed
            // by that class name.
            LogUtil.logMessage(H391b5708._se_v1("").intern() + basePacket.getClass().getName()
                    + H391b5708._se_v1("").intern());
            ConnectionManager.getInstance().runDueTasks(basePacket.getClass().getName());
        }

        if (basePacket instanceof StatusPacket || basePacket instanceof FeedbackMessage
                || basePacket instanceof ServerInfoPacket) {
            // Setting lastCheckTime to 0 lets the next scheduleReconnect call proceed, and the
            // channel task is started for these three packet types only.
            PushConfig.lastCheckTime = 0L;

            XfrState channel = XfrManager.getInstance().getChannel();
            channel.startTask();
        }
        if (handler != null) {
            handler.handlePacket(basePacket);
        }
        // Runs after every non-null packet, including those with no registered handler.
        StartupTimerTask.getInstance().scheduleNext();
        return true;
    }

    @Override
    public final boolean handleMessage(Object event) {
        PushController pushController = CoreController.Holder.getInstance().pushController;
        if (event instanceof BasePacket && pushController != null) {
            PushController.submitTask((BasePacket) event);
        } else if (event instanceof PushResponse) {
            LogUtil.log(H391b5708._se_v1("").intern(), new Object[0]);
            XfrManager.getInstance().getChannel().restart();
            XfrState xfrChannel = XfrManager.getInstance().getChannel();
            StateTracker.getInstance().set(StateTracker.Event.CONNECTING);

            xfrChannel.close();

            if (PushController.needsInit()) {
                LogUtil.logMessage(PushController.logTag + H391b5708._se_v1("").intern());
            } else {
                LogUtil.logMessage(PushController.logTag + H391b5708._se_v1("").intern());
            }
            TaskQueue<AlarmTask> taskQueue = ScheduleManager.getInstance().taskQueue;
            // The alarm queue may not exist yet, in which case there is nothing to cancel.
            if (taskQueue != null) {
                taskQueue.cancelAll(Packet.class);
            }
            PushController.reset(false);
        } else if (event instanceof PushRequest) {
            LogUtil.log(H391b5708._se_v1("").intern(), new Object[0]);

            if (PushConfig.active) {
                PushConfig.active = false;
                LogUtil.log(H391b5708._se_v1("").intern(), new Object[0]);

                PushManager.getInstance().notifyOffline();
            }
            PacketCodec.lastSeq = -1;
            if (PushConfig.offline) {
                LogUtil.logMessage(PushController.logTag + H391b5708._se_v1("").intern());
                UserLogService.getInstance().log(H391b5708._se_v1("").intern());
            } else {
                if (CryptoHelper.isReady()) {
                    if (PushConfig.heartbeatEnabled) {
                        PushController.updateTimestamp();
                    } else {
                        LogUtil.logMessage(PushController.logTag + H391b5708._se_v1("").intern());
                    }
                } else {
                    LogUtil.logMessage(PushController.logTag + H391b5708._se_v1("").intern());
                }
            }
        }
        return false;
    }

    @Override
    public final void onStop() {
    }

    /**
     * Allows device reports within a 24-hour window of 86,400,000 ms. Counts 0 to 5 pass, so at
     * most six reports go out per window, and the counter is raised before the async task runs,
     * whether or not the task succeeds.
     */
    public final void reportDeviceInfo() {
        try {
            // Example: a reportWindowStart of 0 on first use makes the difference positive, so the
            // count is cleared and a new window starts now.
            boolean expired = (System.currentTimeMillis() - PushConfig.reportWindowStart - 86400000L) > 0L;
            if (expired) {
                PushSettingsStore.getInstance().setReportCount(0);
                PushSettingsStore.getInstance().setReportWindowStart(System.currentTimeMillis());
            }

            if (PushConfig.reportCount <= 5) {
                PushSettingsStore.getInstance().setReportCount(PushConfig.reportCount + 1);
                ScheduleManager.getInstance().schedule(new AsyncAlarmTask() {
                    private boolean firstRun = true;

                    @Override
                    public final void execute() {
                        // Refreshes DeviceUtil and then builds the report. Every nullable field
                        // becomes the empty string, so the JSON keeps a fixed set of keys even
                        // with missing values.
                        DeviceUtil.refresh();
                        try {
                            DeviceInfo deviceInfo = new DeviceInfo();
                            long timestamp = deviceInfo.timestamp;

                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put(H391b5708._se_v1("").intern(), deviceInfo.deviceAlias == null ? "" : deviceInfo.deviceAlias);
                            jsonObject.put(H391b5708._se_v1("").intern(), deviceInfo.appId == null ? "" : deviceInfo.appId);
                            jsonObject.put(H391b5708._se_v1("").intern(), deviceInfo.sdkId == null ? "" : deviceInfo.sdkId);
                            jsonObject.put(H391b5708._se_v1("").intern(), deviceInfo.cid == null ? "" : deviceInfo.cid);
                            jsonObject.put(H391b5708._se_v1("").intern(), deviceInfo.pkgName == null ? "" : deviceInfo.pkgName);
                            jsonObject.put(H391b5708._se_v1("").intern(), deviceInfo.channelTag == null ? "" : deviceInfo.channelTag);
                            jsonObject.put(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
                            jsonObject.put(H391b5708._se_v1("").intern(), deviceInfo.model == null ? "" : deviceInfo.model);
                            jsonObject.put(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern()
                                    + (deviceInfo.carrier == null ? "" : deviceInfo.carrier));
                            jsonObject.put(H391b5708._se_v1("").intern(), deviceInfo.region == null ? "" : deviceInfo.region);
                            jsonObject.put(H391b5708._se_v1("").intern(), deviceInfo.sdkVersion == null ? "" : deviceInfo.sdkVersion);
                            jsonObject.put(H391b5708._se_v1("").intern(), deviceInfo.osVersion == null ? "" : deviceInfo.osVersion);
                            jsonObject.put(H391b5708._se_v1("").intern(), deviceInfo.clientId == null ? "" : deviceInfo.clientId);
                            jsonObject.put(H391b5708._se_v1("").intern(), DeviceUtil.getOsVersion());
                            jsonObject.put(H391b5708._se_v1("").intern(), DeviceUtil.getSdkVersion());
                            jsonObject.put(H391b5708._se_v1("").intern(), TextUtils.isEmpty(deviceInfo.userId) ? "" : deviceInfo.userId);
                            jsonObject.put(H391b5708._se_v1("").intern(), PushConfig.sdkToken == null ? "" : PushConfig.sdkToken);

                            // The service class name is included only when it is not the default
                            // one, matching the file handling in handleStartIntent.
                            String serviceName = PushHandlerDispatcher.getPushServiceClass(PushConfig.context).getName();
                            if (!MessageType.DEFAULT_SERVICE.equals(serviceName)) {
                                jsonObject.put(H391b5708._se_v1("").intern(), serviceName);
                            }

                            ProcessUtils.ProcessManager.getInstance();
                            String processName = ProcessUtils.getProcessName(PushConfig.context);
                            jsonObject.put(H391b5708._se_v1("").intern(), processName);

                            boolean hasNotificationPermission = PushEnvChecker.areNotificationsEnabled(PushConfig.context);
                            jsonObject.put(H391b5708._se_v1("").intern(), hasNotificationPermission ? 1 : 0);

                            // A missing stored id reads as the empty string, and the replaceAll
                            // call removes every match of a fixed pattern from it before it is
                            // added.
                            String gid = PrefsReader.readString(PushConfig.encryptedId, "");
                            jsonObject.put(H391b5708._se_v1("").intern(), gid.replaceAll(H391b5708._se_v1("").intern(), ""));

                            JSONObject root = new JSONObject();
                            root.put(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern());
                            root.put(H391b5708._se_v1("").intern(), String.valueOf(deviceInfo.timestamp));
                            root.put(H391b5708._se_v1("").intern(), jsonObject);

                            String payload = root.toString();
                            LogUtil.logMessage(H391b5708._se_v1("").intern().concat(String.valueOf(payload)));

                            // The report is cached with type 5, using the info timestamp both as
                            // its time and as its send time, so runPendingTask can resend it.
                            MessageCache messageCache = MessageCache.getInstance();
                            if (messageCache != null) {
                                PushMessageRecord record = new PushMessageRecord(timestamp, payload, (byte) 5, timestamp);
                                messageCache.addEntry(record);
                            }

                            ClientMessagePacket packet = new ClientMessagePacket();
                            packet.payloadType = 128;
                            packet.msgId = (int) timestamp;
                            packet.topic = H391b5708._se_v1("").intern();
                            packet.payload = payload;
                            packet.tag = PushConfig.clientId;
                            CoreController.Holder.getInstance().pushController
                                    .sendCommand(H391b5708._se_v1("").intern() + PushConfig.clientId, packet, false);

                            // The new server URL is stored only when it differs from the last
                            // saved one.
                            if (!PrefsReader.equalsSafe(PushConfig.lastServerUrl, PushConfig.serverUrl)) {
                                PushSettingsStore.getInstance().setServerUrl(PushConfig.serverUrl);
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                }, false, true);
            }
        } catch (Throwable ignored) {
        }
    }
}
