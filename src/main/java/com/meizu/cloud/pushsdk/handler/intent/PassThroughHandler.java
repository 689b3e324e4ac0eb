/*
 * Delivers pass-through messages to the app without showing anything. canHandle matches the
 * intent's action and message content against decoded constants. parseMessage reads a MessageV3
 * from a JSON extra or, when that is empty, from a parcelable extra. handleNotification hands the
 * MessageV3 to the MessageHandler's onMessage, with nothing launched or reported.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.base.IntentMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;

public class PassThroughHandler extends IntentMessageHandler {
	
	public PassThroughHandler(Context context, MessageHandler messagehandler) {
		super(context, messagehandler);
	}

	@Override
	public int getHandlerType() {
		return 0x20000;
	}

	public void notifyMessage(MessageV3 messagev3, NotificationCallback notificationcallback) {
		// Returns silently when there is no handler or the message is null.
		if (getHandler() != null && messagev3 != null)
			getHandler().onMessage(getContext(), MzPushMessage.fromMessageV3(messagev3));
	}

	@Override
	public void handleNotification(Object obj, NotificationCallback notificationcallback) {
		notifyMessage((MessageV3) obj, notificationcallback);
	}
	
	@Override
	public boolean canHandle(Intent intent) {
		String tag = StringDecoder._se_v1("").intern();
		DebugLogger.i(tag, StringDecoder._se_v1("").intern());
		String action = intent.getAction();
		String expectedAction = StringDecoder._se_v1("").intern();
		// The constant is the receiver of equals, so a null action gives false.
		if (expectedAction.equals(action)) {
			String content = getMessageContent(intent);
			String expectedContent = StringDecoder._se_v1("").intern();
			if (expectedContent.equals(content))
				return true;
		}
		return false;
	}

	@Override
	public Object parseMessage(Intent intent) {
		return getMessageFromIntent(intent);
	}

	public MessageV3 getMessageFromIntent(Intent intent) {
		String json = intent.getStringExtra(StringDecoder._se_v1("").intern());
		if (!TextUtils.isEmpty(json))
			return MessageParser.parse(json);
		// Returns null when neither extra is present, and notifyMessage then does nothing.
		return intent.getParcelableExtra(StringDecoder._se_v1("").intern());
	}

}
