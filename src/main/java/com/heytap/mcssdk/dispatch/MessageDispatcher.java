package com.heytap.mcssdk.dispatch;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.statis.StatisticUtils;

import java.util.Collections;
import java.util.List;

/** Sends the event of a parsed data message (its arrival) to the statistics. */
public final class MessageDispatcher {
    private MessageDispatcher() {
    }

    public static void dispatch(Context context, String event, DataMessage message) {
        if (message == null) {
            return;
        }
        List<DataMessage> messages = Collections.singletonList(message);
        StatisticUtils.statisticEvent(context, Collections.singletonMap(event, messages));
    }
}
