/*
 * Builds a DataMessage for types 4103, 4098 and 4108 from the intent's string extras, each one
 * decoded through ExtraUtils. The message goes to MessageDispatcher before it is returned to
 * parseModes. Two fields are numeric: the notify id, and a command read from the JSON data extra.
 * Any failure while reading the extras drops the whole message.
 */
package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.dispatch.MessageDispatcher;
import com.heytap.mcssdk.utils.ExtraUtils;
import com.heytap.mcssdk.utils.PushLogger;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class DataMessageParser extends BaseModeParser {
    @Override
    public BaseMode parse(Context context, int type, Intent intent) {
        if (4103 == type || 4098 == type ||
                4108 == type) {
            // The cast holds because the two-argument parse creates only a DataMessage or returns
            // null.
            DataMessage dataMessage = (DataMessage) parse(intent, type);
            MessageDispatcher.dispatch(context, StringDecoder.decode("").intern(), dataMessage);
            return dataMessage;
        }
        return null;
    }

    @Override
    public BaseMode parse(Intent intent, int type) {
        try {
            DataMessage message = new DataMessage();
            message.setMessageID(ExtraUtils.decode(intent.getStringExtra(
                    StringDecoder.decode("").intern())));
            message.setTaskID(ExtraUtils.decode(intent.getStringExtra(
                    StringDecoder.decode("").intern())));
            message.setGlobalId(ExtraUtils.decode(intent.getStringExtra(
                    StringDecoder.decode("").intern())));
            message.setAppPackage(ExtraUtils.decode(intent.getStringExtra(
                    StringDecoder.decode("").intern())));
            message.setTitle(ExtraUtils.decode(intent.getStringExtra(
                    StringDecoder.decode("").intern())));
            message.setContent(ExtraUtils.decode(intent.getStringExtra(
                    StringDecoder.decode("").intern())));
            message.setDescription(ExtraUtils.decode(intent.getStringExtra(
                    StringDecoder.decode("").intern())));
            String notifyID = ExtraUtils.decode(intent.getStringExtra(
                    StringDecoder.decode("").intern()));
            // An empty notify id becomes 0, while a non-numeric one throws and the catch below
            // returns null.
            message.setNotifyID(TextUtils.isEmpty(notifyID) ? 0 : Integer.parseInt(notifyID));
            message.setMiniProgramPkg(ExtraUtils.decode(intent.getStringExtra(
                    StringDecoder.decode("").intern())));
            // The message type comes from the type argument, not from an extra.
            message.setMessageType(type);
            message.setEventId(ExtraUtils.decode(intent.getStringExtra(
                    StringDecoder.decode("").intern())));
            message.setStatisticsExtra(ExtraUtils.decode(intent.getStringExtra(
                    StringDecoder.decode("").intern())));
            String dataExtra = ExtraUtils.decode(intent.getStringExtra(
                    StringDecoder.decode("").intern()));
            message.setDataExtra(dataExtra);
            String msgCommand = extractCommand(dataExtra);
            // If the command in the data extra is "5", the result is 5; an empty or missing
            // command gives 0; a non-numeric one throws and aborts the parse.
            message.setMsgCommand((!TextUtils.isEmpty(msgCommand)) ? Integer.parseInt(msgCommand) : 0);
            message.setBalanceTime(ExtraUtils.decode(intent.getStringExtra(
                    StringDecoder.decode("").intern())));
            message.setStartDate(ExtraUtils.decode(intent.getStringExtra(
                    StringDecoder.decode("").intern())));
            message.setEndDate(ExtraUtils.decode(intent.getStringExtra(
                    StringDecoder.decode("").intern())));
            message.setTimeRanges(ExtraUtils.decode(intent.getStringExtra(
                    StringDecoder.decode("").intern())));
            message.setRule(ExtraUtils.decode(intent.getStringExtra(
                    StringDecoder.decode("").intern())));
            message.setForcedDelivery(ExtraUtils.decode(intent.getStringExtra(
                    StringDecoder.decode("").intern())));
            message.setDistinctContent(ExtraUtils.decode(intent.getStringExtra(
                    StringDecoder.decode("").intern())));
            message.setAppId(ExtraUtils.decode(intent.getStringExtra(
                    StringDecoder.decode("").intern())));
            return message;
        } catch (Exception e) {
            PushLogger.log(StringDecoder.decode("").intern() + e.getMessage());
        }
        return null;
    }

    /**
     * Returns "" for empty input or invalid JSON; optString also yields "" when the key is absent.
     */
    public String extractCommand(String dataExtra) {
        if (TextUtils.isEmpty(dataExtra))
            return "";
        try {
            JSONObject jsonObject = new JSONObject(dataExtra);
            return jsonObject.optString(StringDecoder.decode("").intern());
        } catch (JSONException e) {
            PushLogger.log(e.getMessage());
        }
        return "";
    }
}
