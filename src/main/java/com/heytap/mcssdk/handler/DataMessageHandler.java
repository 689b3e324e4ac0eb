/*
 * Handles data messages of type 4103 on a TaskExecutor thread, and only when a data-message
 * callback is supplied. A message whose command equals COMMAND_TYPE is treated as a cancel
 * instruction. For it, the notification with the message's notify ID is cancelled and a statistics
 * event is reported for that one message. Every other command value is passed unchanged to the
 * callback's processMessage.
 */
package com.heytap.mcssdk.handler;

import android.app.NotificationManager;
import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.utils.PushLogger;
import com.heytap.mcssdk.utils.TaskExecutor;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.statis.StatisticUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataMessageHandler implements MessageHandler {
    private static final int COMMAND_TYPE = 1;

    /**
     * With a null context the method only logs, so no notification is cancelled and no statistics
     * are reported.
     */
    private void cancelNotification(Context context, DataMessage dataMessage) {
        if (context == null) {
            PushLogger.debug(StringDecoder._se_v1("").intern());
            return;
        }
        PushLogger.debug(StringDecoder._se_v1("").intern() + dataMessage.getStatisticsExtra() + StringDecoder._se_v1("").intern() + dataMessage.getNotifyID() + StringDecoder._se_v1("").intern() + dataMessage.getTaskID());
        ((NotificationManager) context.getSystemService(StringDecoder._se_v1("").intern())).cancel(dataMessage.getNotifyID());
        // Statistics are reported only after the cancel call has returned.
        reportStatistics(context, dataMessage);
    }

    /**
     * Builds the map shape that StatisticUtils.statisticEvent takes: the message's event ID maps
     * to a one-element list holding this message.
     */
    private void reportStatistics(Context context, DataMessage dataMessage) {
        Map<String, List<DataMessage>> events = new HashMap<>();
        List<DataMessage> messages = new ArrayList<>();
        messages.add(dataMessage);
        events.put(dataMessage.getEventId(), messages);
        StatisticUtils.statisticEvent(context, events);
    }

    @Override // com.heytap.mcssdk.handler.MessageHandler
    public void onMessage(final Context context, BaseMode baseMode, final IDataMessageCallBackService iDataMessageCallBackService) {
        if (baseMode != null && baseMode.getType() == 4103) {
            final DataMessage dataMessage = (DataMessage) baseMode;
            // A null callback also suppresses cancel commands, because both branches run inside
            // this task.
            if (iDataMessageCallBackService != null) {
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (dataMessage.getMsgCommand() == COMMAND_TYPE) {
                            DataMessageHandler.this.cancelNotification(context, dataMessage);
                        } else {
                            iDataMessageCallBackService.processMessage(context, dataMessage);
                        }
                    }
                });
            }
        }
    }
}
