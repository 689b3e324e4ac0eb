package com.heytap.msp.push.callback;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;

/** The app's callback for the data messages that the push service hands over. */
public interface IDataMessageCallBackService {
    void processMessage(Context context, DataMessage message);
}
