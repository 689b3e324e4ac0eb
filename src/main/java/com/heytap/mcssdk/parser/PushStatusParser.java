/*
 * Handles type 4105 by building a PushStatusMode from decoded intent extras, logging it and
 * returning it. For any other type it returns null, leaving the intent to the other registered
 * parsers. Unlike DataMessageParser, nothing here sends the mode to MessageDispatcher.
 */
package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.mode.PushStatusMode;
import com.heytap.mcssdk.utils.ExtraUtils;
import com.heytap.mcssdk.utils.PushLogger;
import com.heytap.msp.push.mode.BaseMode;

public class PushStatusParser extends BaseModeParser {
    @Override
    public BaseMode parse(Context context, int type, Intent intent) {
        if (4105 == type)
            return parse(intent,type);
        return null;
    }

    @Override
    public BaseMode parse(Intent intent, int type) {
        try {
            PushStatusMode stateMode = new PushStatusMode();
            // Message type and result code go through parseInt, so a missing or non-numeric value
            // throws. The catch then drops the whole mode, which means the -2 default never
            // reaches a caller from this path.
            stateMode.setMessageType(Integer.parseInt(ExtraUtils.decode(intent.getStringExtra(
                    StringDecoder.decode("").intern())
            )));
            stateMode.setResultCode(Integer.parseInt(ExtraUtils.decode(intent.getStringExtra(
                    StringDecoder.decode("").intern()))));
            stateMode.setContent(ExtraUtils.decode(intent.getStringExtra(
                    StringDecoder.decode("").intern())));
            stateMode.setMessageId(ExtraUtils.decode(intent.getStringExtra(
                    StringDecoder.decode("").intern())));
            stateMode.setTaskId(ExtraUtils.decode(intent.getStringExtra(
                    StringDecoder.decode("").intern())));
            stateMode.setDescription(ExtraUtils.decode(intent.getStringExtra(
                    StringDecoder.decode("").intern())));
            // The mode is logged only after every field is set, so the log shows the full result.
            PushLogger.log(StringDecoder.decode("").intern() + stateMode.toString());
            return stateMode;
        } catch (Exception e) {
            // The failure is logged and null is returned, which parseModes leaves out of its list.
            PushLogger.log(StringDecoder.decode("").intern() + e.getMessage());
        }
        return null;
    }
}
