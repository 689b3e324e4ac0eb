/*
 * Turns an incoming push Intent into a typed message and decides whether it reaches the app's
 * notification handling. handleIntent is the entry point. It runs canHandle, then parseMessage and
 * checkMessage, then the onPreProcess hook, then classifies the message with getType and asks
 * shouldShow. Only then does it call handleNotification with createNotification's callback,
 * followed by onPostProcess. processMessage separately verifies a MessageV3 by signing its content
 * with a cached token, or with a freshly fetched token that is cached once it verifies. The
 * remaining helpers read Intent extras with fallbacks, clear notifications, and forward a message
 * by broadcast to another running package.
 */
package com.meizu.cloud.pushsdk.handler.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushManagerProxy;
import com.meizu.cloud.pushsdk.networking.NetworkClient;
import com.meizu.cloud.pushsdk.networking.common.ApiResponse;
import com.meizu.cloud.pushsdk.handler.IntentHandler;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.data.MessageFilter;
import com.meizu.cloud.pushsdk.handler.notification.NotificationController;
import com.meizu.cloud.pushsdk.logging.DeviceIdHelper;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.helper.NotificationHelper;
import com.meizu.cloud.pushsdk.notification.model.NotificationInfo;
import com.meizu.cloud.pushsdk.platform.api.PlatformClient;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.AppUtils;
import com.meizu.cloud.pushsdk.util.SignUtils;

import org.json.JSONObject;

/**
 * T is the parsed message type; subclasses must supply canHandle, getHandlerType, parseMessage and
 * handleNotification, while the other overridable methods default to letting every message
 * through.
 */
public abstract class IntentMessageHandler<T> implements IntentHandler {
   
   /**
    * Holds the application context rather than the caller's, so a long-lived handler does not keep
    * an Activity or Service reachable.
    */
   private Context appContext;
   /**
    * Receives notification-arrived events from dispatchMessage. The constructor does not check it
    * for null.
    */
   private MessageHandler handler;
   /**
    * Maps single-bit handler flags (2 up to 0x100000) to names; used only to build the log line in
    * handleIntent.
    */
   private SparseArray<String> flagNames;

   public IntentMessageHandler(Context context, MessageHandler handler) {
      // A null context fails fast, before any field is assigned.
      if(context == null) {
         throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
      } else {
         this.appContext = context.getApplicationContext();
         this.handler = handler;
         this.flagNames = new SparseArray<>();
         this.flagNames.put(2, StringDecoder._se_v1("").intern());
         this.flagNames.put(4, StringDecoder._se_v1("").intern());
         this.flagNames.put(16, StringDecoder._se_v1("").intern());
         this.flagNames.put(32, StringDecoder._se_v1("").intern());
         this.flagNames.put(8, StringDecoder._se_v1("").intern());
         this.flagNames.put(64, StringDecoder._se_v1("").intern());
         this.flagNames.put(128, StringDecoder._se_v1("").intern());
         this.flagNames.put(256, StringDecoder._se_v1("").intern());
         this.flagNames.put(512, StringDecoder._se_v1("").intern());
         this.flagNames.put(2048, StringDecoder._se_v1("").intern());
         this.flagNames.put(1024, StringDecoder._se_v1("").intern());
         this.flagNames.put(4096, StringDecoder._se_v1("").intern());
         this.flagNames.put(8192, StringDecoder._se_v1("").intern());
         this.flagNames.put(16384, StringDecoder._se_v1("").intern());
         this.flagNames.put(32768, StringDecoder._se_v1("").intern());
         this.flagNames.put(0x10000, StringDecoder._se_v1("").intern());
         this.flagNames.put(0x20000, StringDecoder._se_v1("").intern());
         this.flagNames.put(0x40000, StringDecoder._se_v1("").intern());
         this.flagNames.put(0x80000, StringDecoder._se_v1("").intern());
         this.flagNames.put(0x100000, StringDecoder._se_v1("").intern());
      }
   }

   private String getFlagName(int flag) {
      // SparseArray.get returns null for an unregistered flag, and string concatenation in
      // handleIntent then prints "null".
      return this.flagNames.get(flag);
   }

   /**
    * Succeeds only when no token is cached, the payload equals one fixed constant, and the package
    * flag is set. Success clears that flag, so the pass is granted once per setting. Every failing
    * branch logs its own reason and returns false.
    */
   private boolean checkCachedPackage(String token, MessageV3 messageV3, String payload) {
      String tag = StringDecoder._se_v1("").intern();
      String error;
      if(!TextUtils.isEmpty(token)) {
         error = StringDecoder._se_v1("").intern();
      } else if(!StringDecoder._se_v1("").intern().equals(payload)) {
         error = StringDecoder._se_v1("").intern();
      } else if(AppUtils.getPackageFlag(this.getContext(), messageV3.getPackageName())) {
         AppUtils.setPackageFlag(this.getContext(), messageV3.getPackageName(), false);
         return true;
      } else {
         error = StringDecoder._se_v1("").intern();
      }

      DebugLogger.i(tag, error);
      return false;
   }

   private boolean verifyMessageToken(String token, MessageV3 messageV3, String payload) {
      String tag = StringDecoder._se_v1("").intern();
      // An empty token is rejected without signing, which is what lets processMessage fall through
      // to fetching a fresh token.
      if(TextUtils.isEmpty(token)) {
         DebugLogger.e(tag, StringDecoder._se_v1("").intern());
         return false;
      } else {
         // The payload signed with the token yields the rule that MessageFilter compares against
         // the message; acceptance depends entirely on that match.
         String rule = SignUtils.sign(token, payload);
         DebugLogger.i(tag, StringDecoder._se_v1("").intern() + rule);
         boolean matched = MessageFilter.matches(rule, messageV3);
         DebugLogger.i(tag, StringDecoder._se_v1("").intern() + matched);
         return matched;
      }
   }

   private String getTokenWithRetry() {
      String freshToken = null;

      // Makes at most two requests and stops at the first non-empty token. If both fail, the last
      // value (null or empty) is returned, and verifyMessageToken rejects it.
      for(int i = 0; i < 2; ++i) {
         freshToken = this.requestToken();
         if(!TextUtils.isEmpty(freshToken)) {
            break;
         }
      }

      return freshToken;
   }

   public NotificationCallback createNotification(T message) {
      // Default gives no callback, so handleNotification receives null unless a subclass overrides
      // this.
      return null;
   }

   public void reportAdvertisement(Context context, MessageV3 message) {
      // Only messages whose advertisement option names a non-empty package are reported. A missing
      // controller or unparsable notification info silently skips the report.
      if(message.getAdvertisementOption() != null && !TextUtils.isEmpty(message.getAdvertisementOption().getAdPackage())) {
         NotificationController notificationController = PushManagerProxy.getInstance(context).getNotificationController();
         if(notificationController != null) {
            NotificationInfo notificationAdStatsObject = NotificationInfo.from(message);
            if(notificationAdStatsObject != null) {
               notificationController.handleAdNotification(notificationAdStatsObject.getNotifyId());
            }
         }
      }

   }

   public void dispatchMessage(MessageV3 message) {
      // Advertisement messages stop here and are not dispatched at all.
      if(message != null && message.getAdvertisementOption() != null && !TextUtils.isEmpty(message.getAdvertisementOption().getAdPackage())) {
         ;
      } else if(!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
         // Without small-icon support, the handler is called directly instead of broadcasting.
         this.getHandler().onNotificationArrived(this.getContext(), MzPushMessage.fromMessageV3(message));
      } else if(MzSystemUtils.isRunningProcess(this.getContext(), message.getUploadDataPackageName())) {
         String value = StringDecoder._se_v1("").intern() + message.getUploadDataPackageName();
         DebugLogger.i(StringDecoder._se_v1("").intern(), value);
         Intent broadcastIntent = new Intent();
         // Receivers that accept the transmitted value get the serialized string form, and all
         // others get the message object itself under a different extra.
         if(MinSdkChecker.isSupportTransmitMessageValue(this.appContext, message.getUploadDataPackageName())) {
            value = MessageParser.serialize(message);
            broadcastIntent.putExtra(StringDecoder._se_v1("").intern(), value);
         } else {
            broadcastIntent.putExtra(StringDecoder._se_v1("").intern(), message);
         }

         broadcastIntent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
         MzSystemUtils.sendMessageFromBroadcast(this.getContext(), broadcastIntent, StringDecoder._se_v1("").intern(), message.getUploadDataPackageName());
      }
   }

   public abstract void handleNotification(T message, NotificationCallback callback);

   /** Whether this handler takes the Intent. */
   public abstract boolean canHandle(Intent intent);

   /** This handler's flag (a key of flagNames). */
   public abstract int getHandlerType();

   /** A pass-through text that is a JSON object with a "control" member is a control message, not app content. */
   public boolean isControlMessage(String message) {
      try {
         return new JSONObject(message).has("control");
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Tag 0 reads the notification switch and tag 1 the message switch. Any other tag returns true
    * with no lookup. The log label distinguishes only 0 from everything else.
    */
   public boolean applySwitchState(int tag, String packageName) {
      boolean result = true;
      if(tag == 0) {
         result = AppUtils.isNotifySwitchOn(this.getContext(), packageName);
      } else if(tag == 1) {
         result = AppUtils.isMessageSwitchOn(this.getContext(), packageName);
      }

      String message = packageName + (tag == 0?StringDecoder._se_v1("").intern():StringDecoder._se_v1("").intern()) + result;
      DebugLogger.i(StringDecoder._se_v1("").intern(), message);
      return result;
   }

   /**
    * Final so the verification order cannot be changed: empty parsed content is rejected first,
    * then the one-time cached-package pass, then the cached token, and last a freshly requested
    * token. Note that checkCachedPackage receives the raw payload while token verification signs
    * the parsed content. Example: with no cached token and the package flag unset, the first two
    * checks fail, and a new token is fetched and tried.
    */
   public final boolean processMessage(MessageV3 messageV3, String payload) {
      String content = MessageFilter.parseContent(messageV3);
      String tag = StringDecoder._se_v1("").intern();
      if(TextUtils.isEmpty(content)) {
         DebugLogger.i(tag, StringDecoder._se_v1("").intern());
         return false;
      } else {
         String token = AppUtils.getCachedToken(this.getContext(), messageV3.getPackageName());
         DebugLogger.i(tag, StringDecoder._se_v1("").intern() + token);
         // Built once so that both success paths log the same text.
         String verifiedLog = StringDecoder._se_v1("").intern();
         // The cached token is tried first, then a freshly requested one that gets cached on success.
         if(this.checkCachedPackage(token, messageV3, payload)) {
            DebugLogger.i(tag, StringDecoder._se_v1("").intern());
            return true;
         } else if(this.verifyMessageToken(token, messageV3, content)) {
            DebugLogger.i(tag, verifiedLog);
            return true;
         } else {
            // Reached only after both cheaper checks fail, because this issues network requests.
            String freshToken = this.getTokenWithRetry();
            DebugLogger.i(tag, StringDecoder._se_v1("").intern() + freshToken);
            if(this.verifyMessageToken(freshToken, messageV3, content)) {
               // The fresh token is persisted only after it verifies, so a failed fetch never
               // overwrites the cached one.
               AppUtils.saveCachedToken(this.getContext(), messageV3.getPackageName(), freshToken);
               DebugLogger.i(tag, verifiedLog);
               return true;
            } else {
               DebugLogger.e(tag, StringDecoder._se_v1("").intern());
               return false;
            }
         }
      }
   }

   public boolean checkMessage(T message, String rawContent) {
      // Default accepts every message; handleIntent stops only when an override returns false.
      return true;
   }

   public boolean isSelfPackage(String rawContent) {
      try {
         JSONObject json = new JSONObject(rawContent);
         // A malformed JSON body or a missing key lands in the catch, and the message then counts
         // as not addressed to this package.
         return this.getContext().getPackageName().equals(json.getString(StringDecoder._se_v1("").intern()));
      } catch (Exception e) {
         DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
         return false;
      }
   }

   public String requestToken() {
      // The response is returned directly by execute, so getTokenWithRetry waits on up to two of
      // these calls in sequence. The result is cast to String and unwrapped through
      // MessageFilter.Param.
      ApiResponse response = NetworkClient.get(StringDecoder._se_v1("").intern()).build().execute();
      MessageFilter.Param param = new MessageFilter.Param((String) response.getResult());
      return param.getDesc();
   }

   public String parseContent(String rawContent) {
      // This string serves both as the log tag and as the key looked up inside the nested object.
      String tag = StringDecoder._se_v1("").intern();

      try {
         JSONObject json = new JSONObject(rawContent);
         JSONObject extra = json.getJSONObject(StringDecoder._se_v1("").intern());
         if(extra.has(tag) && !TextUtils.isEmpty(extra.getString(tag))) {
            return extra.getString(tag);
         }
      } catch (Exception e) {
         DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      }

      // Missing, empty or unparsable content all yield an empty string, never null, which
      // processMessage treats as a rejection.
      return "";
   }

   public void reportNotifyStatus(MessageV3 message) {
      // Older platforms clear the notification locally through cacheNotification, while newer ones
      // ask PlatformClient to clear it. The key is preferred, and a single-element id array is
      // used when the key is empty.
      if(!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
         this.cacheNotification(message);
      } else {
         NotificationInfo notificationObject = NotificationInfo.from(message);
         if(notificationObject != null) {
            String log = StringDecoder._se_v1("").intern() + notificationObject.getNotifyId() + StringDecoder._se_v1("").intern() + notificationObject.getNotifyKey();
            DebugLogger.e(StringDecoder._se_v1("").intern(), log);
            if(!TextUtils.isEmpty(notificationObject.getNotifyKey())) {
               PlatformClient.getInstance(this.getContext()).clearNotificationByKey(message.getUploadDataPackageName(), notificationObject.getNotifyKey());
            } else {
               PlatformClient.getInstance(this.getContext()).clearNotificationByIds(message.getUploadDataPackageName(), new int[]{notificationObject.getNotifyId()});
            }
         }
      }

   }

   public void onPreProcess(T message) {
   }

   @Override
   public boolean handleIntent(Intent intent) {
      // A false return here tells the caller this handler did not take the Intent.
      if(!this.canHandle(intent)) {
         return false;
      } else {
         String key = StringDecoder._se_v1("").intern() + this.getFlagName(this.getHandlerType());
         String TAG = StringDecoder._se_v1("").intern();
         DebugLogger.i(TAG, key);
         T message = this.parseMessage(intent);
         // The raw content extra is passed alongside the parsed message so overrides can validate
         // against the original text.
         if(!this.checkMessage(message, this.getMessageContent(intent))) {
            DebugLogger.e(TAG, StringDecoder._se_v1("").intern());
            return false;
         } else {
            DebugLogger.i(TAG, StringDecoder._se_v1("").intern() + message);
            this.onPreProcess(message);
            // These defaults mean an unknown type neither shows nor calls the handler.
            boolean shouldShow = false;
            boolean shouldCallHandler = true;
            int type = this.getType(message);
            // Only types 0 and 2 reach handleNotification. Types 3 and 4 report shown after firing
            // onDelivered or onIgnored respectively. Types 1, 5 and unknown values report not
            // shown.
            switch(type) {
               case 0:
                  DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
                  shouldShow = true;
                  break;
               case 1:
                  DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
                  shouldCallHandler = false;
                  break;
               case 2:
                  DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
                  shouldShow = true;
                  break;
               case 3:
                  DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
                  shouldShow = true;
                  shouldCallHandler = false;
                  this.onDelivered(message);
                  break;
               case 4:
                  DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
                  shouldShow = true;
                  shouldCallHandler = false;
                  this.onIgnored(message);
                  break;
               case 5:
                  DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
                  shouldCallHandler = false;
                  break;
               default:
                  shouldCallHandler = false;
            }

            // The shouldShow hook runs for every type, even when its answer cannot change the
            // outcome.
            boolean canShow = this.shouldShow(message);
            DebugLogger.i(TAG, StringDecoder._se_v1("").intern() + canShow);
            if(shouldShow && shouldCallHandler && canShow) {
               this.handleNotification(message, this.createNotification(message));
               this.onPostProcess(message);
               DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
            }

            // The return value reflects the type classification alone. Type 3, for example,
            // returns true even though handleNotification was never called.
            return shouldShow;
         }
      }
   }

   public MessageHandler getHandler() {
      return this.handler;
   }

   public abstract T parseMessage(Intent intent);

   public void cacheNotification(MessageV3 message) {
      // A null NotificationInfo means nothing is cleared; otherwise a non-empty key wins over the
      // numeric id.
      NotificationInfo notificationObject = NotificationInfo.from(message);
      if(notificationObject != null) {
         String log = StringDecoder._se_v1("").intern() + notificationObject.getNotifyKey() + StringDecoder._se_v1("").intern() + notificationObject.getNotifyId();
         DebugLogger.i(StringDecoder._se_v1("").intern(), log);
         if(!TextUtils.isEmpty(notificationObject.getNotifyKey())) {
            NotificationHelper.clearNotification(this.getContext(), message.getUploadDataPackageName(), notificationObject.getNotifyKey());
         } else {
            NotificationHelper.cancelById(this.getContext(), message.getUploadDataPackageName(), notificationObject.getNotifyId());
         }
      }

   }

   public void onPostProcess(T message) {
   }

   public int getType(T message) {
      // Default type 0 sends every message down the show-and-handle path.
      return 0;
   }

   public Context getContext() {
      return this.appContext;
   }

   public String getDeviceId(Intent intent) {
      String deviceId = null;
      // Unlike the other extra readers, this one tolerates a null Intent.
      if(intent != null) {
         deviceId = intent.getStringExtra(StringDecoder._se_v1("").intern());
      }

      // A missing or empty extra falls back to the locally derived device id, and that fallback is
      // logged.
      if(TextUtils.isEmpty(deviceId)) {
         deviceId = DeviceIdHelper.getDeviceId(this.getContext());
         DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + deviceId);
      }

      return deviceId;
   }

   public String getPushType(Intent intent) {
      // getStringExtra yields null when the extra is absent; the Intent itself must not be null.
      return intent.getStringExtra(StringDecoder._se_v1("").intern());
   }

   public void onDelivered(T message) {
   }

   public String getTaskId(Intent intent) {
      // Same as getPushType: returns null when the extra is absent.
      return intent.getStringExtra(StringDecoder._se_v1("").intern());
   }

   public void onIgnored(T message) {
   }

   public String getTargetPackage(Intent intent) {
      String packageName = intent.getStringExtra(StringDecoder._se_v1("").intern());
      // A missing or empty target falls back to this app's own package name.
      return TextUtils.isEmpty(packageName)?this.getContext().getPackageName():packageName;
   }

   public boolean shouldShow(T message) {
      return true;
   }

   public String getMessageId(Intent intent) {
      String messageId = intent.getStringExtra(StringDecoder._se_v1("").intern());
      DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + messageId);
      // Without an id, the current time in whole seconds is used; 12345678 ms gives "12345". Two
      // id-less messages within the same second therefore share an id.
      return TextUtils.isEmpty(messageId)?String.valueOf(System.currentTimeMillis() / 1000L):messageId;
   }

   public boolean isSandbox(Intent intent) {
      // Absent extra defaults to false, meaning not sandboxed.
      boolean sandbox = intent.getBooleanExtra(StringDecoder._se_v1("").intern(), false);
      DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + sandbox);
      return sandbox;
   }

   public long getTimestamp(Intent intent) {
      // Absent extra yields 0, which callers cannot tell apart from a real zero timestamp.
      long timestamp = intent.getLongExtra(StringDecoder._se_v1("").intern(), 0L);
      DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + timestamp);
      return timestamp;
   }

   public String getMessageContent(Intent intent) {
      // Same extra that handleIntent passes to checkMessage as the raw content.
      return intent.getStringExtra(StringDecoder._se_v1("").intern());
   }
}
