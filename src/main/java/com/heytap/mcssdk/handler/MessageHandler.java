package com.heytap.mcssdk.handler;

import android.content.Context;

import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.BaseMode;

/** Acts on the messages of its own type and ignores the rest. */
public interface MessageHandler {
    void onMessage(Context context, BaseMode mode, IDataMessageCallBackService callback);
}
