package com.heytap.msp.push.statis;

import android.content.Context;

import com.heytap.mcssdk.utils.PushLogger;
import com.heytap.msp.push.mode.DataMessage;

import java.util.List;
import java.util.Map;

/**
 * Reports message events (arrival, revoke) by event id. The push service's statistics end that receives them is not part of
 * this app, so each event is written to the log, one line a message.
 */
public final class StatisticUtils {
    private StatisticUtils() {
    }

    public static void statisticEvent(Context context, Map<String, List<DataMessage>> events) {
        if (context == null || events == null) {
            return;
        }
        for (Map.Entry<String, List<DataMessage>> event : events.entrySet()) {
            for (DataMessage message : event.getValue()) {
                PushLogger.log("statistic " + event.getKey() + " task " + message.getTaskID() + " message " + message.getMessageID());
            }
        }
    }
}
