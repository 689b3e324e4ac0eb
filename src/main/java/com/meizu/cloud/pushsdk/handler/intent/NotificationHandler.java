/*
 * Handles notification-click intents. canHandle accepts an intent only when its action and message
 * content match decoded constants. parseMessage builds a MessageV3 from a JSON extra, or else from
 * a parcelable or serialized extra. processMessage then opens the target: it starts an intent
 * chosen by the message's click type, notifies the MessageHandler when title and content are both
 * non-empty, and sends a statistics report and an advertisement report. Each click intent also
 * carries the params of the payload registered in PayloadRegistry under the message's task id.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.base.IntentMessageHandler;
import com.meizu.cloud.pushsdk.handler.base.data.PayloadRegistry;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.AppUtils;
import com.meizu.cloud.pushsdk.util.StatisticsReporter;

import java.util.Iterator;
import java.util.Map;

public class NotificationHandler extends IntentMessageHandler {

	private Context context;

	@Override
	public int getHandlerType() {
		return 0x40;
	}

	public NotificationHandler(Context context, MessageHandler messagehandler) {
		super(context, messagehandler);
		this.context = context;
	}

	@Override
	public boolean canHandle(Intent intent) {
		String tag = StringDecoder._se_v1("").intern();
		DebugLogger.i(tag, StringDecoder._se_v1("").intern());
		String action = intent.getAction();
		String expectedAction = StringDecoder._se_v1("").intern();
		// The constant is the receiver of equals, so a null action gives false instead of
		// throwing.
		if (expectedAction.equals(action)) {
			String content = getMessageContent(intent);
			String expectedContent = StringDecoder._se_v1("").intern();
			if (expectedContent.equals(content))
				return true;
		}
		return false;
	}

	public void processMessage(MessageV3 messagev3, NotificationCallback notificationcallback) {
		// A null message does nothing: no launch, no callback and no report.
		if (messagev3 == null)
			return;
		// Opening comes first; a failure to start the activity is caught and logged inside
		// openMessage, so the callback and reports below still run.
		openMessage(messagev3);
		// The callback needs a handler and both a non-empty title and non-empty content; a message
		// with only a title still launches and is reported.
		if (!TextUtils.isEmpty(messagev3.getTitle()) && !TextUtils.isEmpty(messagev3.getContent()) && getHandler() != null)
			getHandler().onNotificationClicked(getContext(), MzPushMessage.fromMessageV3(messagev3));
		report(messagev3);
		reportAdvertisement(context, messagev3);
	}

	@Override
	public void handleNotification(Object obj, NotificationCallback notificationcallback) {
		// obj must be a MessageV3; any other type throws ClassCastException here.
		processMessage((MessageV3) obj, notificationcallback);
	}

	@Override
	public boolean checkMessage(Object obj, String key) {
		return checkNotificationMessage((MessageV3) obj, key);
	}

	public void report(Object obj) {
		reportMessage((MessageV3) obj);
	}

	public boolean checkNotificationMessage(MessageV3 messagev3, String key) {
		// The String argument selects the two-argument processMessage, not the local overload that
		// opens the notification.
		return processMessage(messagev3, key);
	}

	@Override
	public Object parseMessage(Intent intent) {
		return getMessageFromIntent(intent);
	}

	private MessageV3 parseMessage(String s) {
		return MessageParser.parse(s);
	}

	private void openMessage(MessageV3 messagev3) {
		AppUtils.ensureAppRunning(getContext(), messagev3.getPackageName(), 0);
		Intent clickIntent = buildClickIntent(getContext(), messagev3);
		if (clickIntent != null) {
			// Needed because the context may not be an Activity; Android refuses to start an
			// activity from such a context without a new task.
			clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				getContext().startActivity(clickIntent);
			} catch (Exception ex) {
				String message = StringDecoder._se_v1("").intern() + ex.getMessage();
				DebugLogger.e(StringDecoder._se_v1("").intern(), message);
			}
		}
	}

	public void reportMessage(MessageV3 messagev3) {
		// When the message has no device id, getDeviceId(null) supplies one.
		StatisticsReporter.report(getContext(), messagev3.getUploadDataPackageName(), TextUtils.isEmpty(messagev3.getDeviceId()) ? getDeviceId(null) : messagev3.getDeviceId(),
				messagev3.getTaskId(), messagev3.getSeqId(), messagev3.getPushTimestamp());
	}

	public MessageV3 getMessageFromIntent(Intent intent) {
		String tag = StringDecoder._se_v1("").intern();
		DebugLogger.e(tag, StringDecoder._se_v1("").intern());
		// A non-empty JSON extra takes priority; only when it is missing or empty are the
		// parcelable and serialized extras read.
		String json = intent.getStringExtra(StringDecoder._se_v1("").intern());
		if (!TextUtils.isEmpty(json))
			return parseMessage(json);
		return readMessageFromIntent(intent);
	}

	// Falls back to the serialized MPushMessage when no parcelable message is present
	private MessageV3 readMessageFromIntent(Intent intent) {
		String fallbackMessage = StringDecoder._se_v1("").intern();
		String tag = StringDecoder._se_v1("").intern();
		String extraKey = StringDecoder._se_v1("").intern();
		try {
			try {
				// A parcelable MessageV3 is tried first under the decoded key; a null result or a
				// caught exception falls through to reading the same key as a serialized
				// MPushMessage.
				MessageV3 message = intent.getParcelableExtra(extraKey);
				if (message != null) {
					return message;
				}
			} catch (Exception e) {
				DebugLogger.e(tag, StringDecoder._se_v1("").intern());
			}
		} catch (Throwable e1) {
			DebugLogger.e(tag, fallbackMessage);
			MPushMessage pushMessage = (MPushMessage) intent.getSerializableExtra(extraKey);
			MessageV3.parse(getTargetPackage(intent), getDeviceId(intent), pushMessage.getTaskId(), pushMessage);
			throw e1;
		}
		DebugLogger.e(tag, fallbackMessage);
		// If the extra is absent, serializedMessage is null and getTaskId throws
		// NullPointerException.
		MPushMessage serializedMessage = (MPushMessage) intent.getSerializableExtra(extraKey);
		// The MPushMessage is converted with the intent's target package, device id and the
		// message's own task id.
		return MessageV3.parse(getTargetPackage(intent), getDeviceId(intent), serializedMessage.getTaskId(), serializedMessage);
	}

	// Click type 0 launches the app, 1 an explicit activity, 2 a web url
	private Intent buildClickIntent(Context context, MessageV3 messagev3) {
		// An empty URI package name falls back to the upload-data package name.
		String packageName = messagev3.getUriPackageName();
		if (TextUtils.isEmpty(packageName))
			packageName = messagev3.getUploadDataPackageName();
		String prefix = StringDecoder._se_v1("").intern();
		String packageMessage = prefix + packageName;
		String tag = StringDecoder._se_v1("").intern();
		DebugLogger.i(tag, packageMessage);
		Intent launcher = null;
		int flag = messagev3.getClickType();
		String separator = StringDecoder._se_v1("").intern();
		if (0 == flag) {
			// getLaunchIntentForPackage returns null for a package with no launcher activity; then
			// no extras are added and openMessage starts nothing.
			launcher = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if (launcher != null && messagev3.getParamsMap() != null) {
				Iterator<Map.Entry<String, String>> iterator = messagev3.getParamsMap().entrySet().iterator();
				do {
					if (!iterator.hasNext())
						break;
					Map.Entry<String, String> entry = iterator.next();
					DebugLogger.i(tag, StringDecoder._se_v1("").intern() + entry.getKey() + separator + entry.getValue());
					// Entries with an empty key or value are skipped; for params {a="1", b=""}
					// only a is added.
					if (!TextUtils.isEmpty(entry.getKey())) {
						if (!TextUtils.isEmpty(entry.getValue())) {
							launcher.putExtra(entry.getKey(), entry.getValue());
						}
					}
				} while (true);
			}
		} else if (1 == messagev3.getClickType()) {
			launcher = new Intent();
			if (messagev3.getParamsMap() != null) {
				Iterator<Map.Entry<String, String>> paramsIterator = messagev3.getParamsMap().entrySet().iterator();
				do {
					if (!paramsIterator.hasNext())
						break;
					Map.Entry<String, String> entry = paramsIterator.next();
					DebugLogger.i(tag, StringDecoder._se_v1("").intern() + entry.getKey() + separator + entry.getValue());
					if (!TextUtils.isEmpty(entry.getKey())) {
						if (!TextUtils.isEmpty(entry.getValue())) {
							launcher.putExtra(entry.getKey(), entry.getValue());
						}
					}
				} while (true);
			}
			// The class name is set after the extras, with the resolved package and the message's
			// activity.
			launcher.setClassName(packageName, messagev3.getActivity());
			DebugLogger.i(tag, launcher.toUri(Intent.URI_INTENT_SCHEME));
		} else if (2 == messagev3.getClickType()) {
			String webUrl = messagev3.getWebUrl();
			Uri uri = Uri.parse(webUrl);
			launcher = new Intent(StringDecoder._se_v1("").intern(), uri);
			String uriPackageName = messagev3.getUriPackageName();
			if (!TextUtils.isEmpty(uriPackageName)) {
				// Restricting the view intent to this package makes only that app resolve it;
				// otherwise any app handling the URL may be chosen.
				launcher.setPackage(uriPackageName);
				String packagePrefix = StringDecoder._se_v1("").intern();
				String packageLog = packagePrefix + uriPackageName;
				DebugLogger.i(tag, packageLog);
			}
		} else if (3 == messagev3.getClickType()) {
			// Type 3, and any other value, leaves launcher null, so nothing is launched, though
			// processMessage still reports.
			DebugLogger.i(tag, StringDecoder._se_v1("").intern());
		}
		if (launcher != null) {
			// Each built intent gets the params of the payload registered for this task id, stored
			// under a decoded extra key.
			String params = PayloadRegistry.getInstance().get(messagev3.getTaskId()).getConfig().getParams();
			String extraKey = StringDecoder._se_v1("").intern();
			launcher.putExtra(extraKey, params);
		}
		return launcher;
	}

}
