package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;

import com.heytap.msp.push.mode.BaseMode;

/** Makes a message out of a push-service Intent when the message type is its own, else null. */
public interface ModeParser {
    BaseMode parse(Context context, int type, Intent intent);
}
