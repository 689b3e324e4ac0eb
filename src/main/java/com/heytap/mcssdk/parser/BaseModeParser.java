/*
 * Turns an incoming push intent into a list of modes. It reads the message type from an extra,
 * then offers the intent and that type to every parser registered with PushService. Each non-null
 * result is collected in registration order.
 */
package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.utils.ExtraUtils;
import com.heytap.mcssdk.utils.PushLogger;
import com.heytap.msp.push.mode.BaseMode;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseModeParser implements ModeParser {
    public static List<BaseMode> parseModes(Context context, Intent intent) {
        if (intent == null)
            return null;
        // 4096 is the fallback used when the extra is missing or not numeric: parseInt throws, the
        // exception is logged and this value stays.
        int msgType = 4096;
        try {
            String msgTypeStr = ExtraUtils.decode(intent.getStringExtra(
                    StringDecoder.decode("").intern())
            );
            msgType = Integer.parseInt(msgTypeStr);
        } catch (Exception e) {
            PushLogger.logError(StringDecoder.decode("").intern() + e.getMessage());
        }
        PushLogger.log(StringDecoder.decode("").intern() + msgType);
        List<BaseMode> list = new ArrayList<>();
        for (ModeParser parser:PushService.getInstance().getParsers()) {
            if (parser!=null) {
                BaseMode mode = parser.parse(context,msgType,intent);
                if (mode!=null)
                    list.add(mode);
            }
        }
        // Null comes back only for a null intent; otherwise the list may be empty when no parser
        // accepted the type.
        return list;
    }
    /**
     * Builds the mode itself once the three-argument parse from ModeParser has accepted the type.
     */
    public abstract BaseMode parse(Intent intent, int type);
}
