/*
 * Withdraws an earlier push message. It looks up a stored task by the key from the action's
 * content, stops that task, deletes its row, cancels its notification and drops a matching cached
 * activity record. If no notification was cancelled that way and stopAll is set, it cancels all of
 * the app's notifications. For a supported vendor channel it also asks that vendor's SDK, through
 * reflection, to clear its notifications. parseAction builds the VendorPushBean, and executeAction
 * chains doActionId and always returns true.
 */
package com.igexin.push.core.action;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.control.AbstractPushManager;
import com.igexin.assist.sdk.AssistManager;
import com.igexin.net.log.LogUtil;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.CoreController;
import com.igexin.push.core.action3.PushHandlerDispatcher;
import com.igexin.push.core.action2.VendorPushBean;
import com.igexin.push.core.activity.PushActivityCache;
import com.igexin.push.core.activity.PushActivityRecord;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.meizu.cloud.pushsdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;

public class VendorPushAction implements PushMessageInterface {
   private static final String LOG_TAG = StringDecoder.decode("").intern() + VendorPushAction.class.getName();

   /**
    * Logs the status and deletes the rows whose column matches it. Any failure, including one from
    * the database helper, is only logged.
    */
   private static void reportStatus(String status) {
      try {
         LogUtil.logMessage(LOG_TAG + StringDecoder.decode("").intern() + status);
         CoreController.Holder.getInstance().dbHelper.delete(StringDecoder.decode("").intern(), new String[]{StringDecoder.decode("").intern()}, new String[]{status});
      } catch (Throwable e) {
         LogUtil.logMessage(LOG_TAG + StringDecoder.decode("").intern() + e.toString());
      }

   }

   @Override
   public boolean executeAction(PushTaskBean taskBean, BaseActionBean actionBean) {
      String KEY_ID = StringDecoder.decode("").intern();
      String TABLE_TASK = StringDecoder.decode("").intern();
      VendorPushBean vendorPushBean = (VendorPushBean)actionBean;
      String mapKey = vendorPushBean.key;
      Context context = PushConfig.appContext;
      String NOTIFICATION = StringDecoder.decode("").intern();
      NotificationManager nm = (NotificationManager)context.getSystemService(NOTIFICATION);
      boolean success = false;
      // An empty key skips the lookup, so only the stopAll path below can act.
      if (!TextUtils.isEmpty(mapKey)) {
         Cursor cursor = null;

         try {
            cursor = CoreController.Holder.getInstance().dbHelper.query(TABLE_TASK, new String[]{KEY_ID}, new String[]{mapKey}, StringDecoder.decode("").intern());
            if (cursor != null) {
               String taskId = "";
               // Only the first row is used. The key joined with that row's value by the
               // dispatcher's separator is the id looked up in PushConfig.pushTasks.
               if (cursor.moveToFirst()) {
                  String taskKey = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("").intern()));
                  taskId = PushHandlerDispatcher.getInstance().joinWithSeparator(mapKey, taskKey);
               }

               if (!taskId.equals("")) {
                  PushTaskBean task = PushConfig.pushTasks.get(taskId);
                  if (task != null) {
                     // The in-memory task is stopped before the row is deleted, so it stays
                     // stopped even if the deletion throws and is only logged.
                     task.setStop(true);

                     try {
                        LogUtil.logMessage(LOG_TAG + StringDecoder.decode("").intern() + mapKey);
                        CoreController.Holder.getInstance().dbHelper.delete(TABLE_TASK, new String[]{KEY_ID}, new String[]{mapKey});
                     } catch (Throwable e) {
                        LogUtil.logMessage(LOG_TAG + StringDecoder.decode("").intern() + e.toString());
                     }

                     String actionId = String.valueOf(task.getPerActionid());
                     // Cancelling needs three things: a per-action id that differs from the
                     // marker, that action being of the notification type, and a notification id
                     // recorded for the key. Removing the id afterwards keeps a repeat withdrawal
                     // from cancelling again.
                     if (!actionId.equals(StringDecoder.decode("").intern()) && task.getBaseAction(actionId).getType().equals(NOTIFICATION) && PushConfig.notificationIds.containsKey(mapKey)) {
                        nm.cancel(PushConfig.notificationIds.get(mapKey).intValue());
                        PushConfig.notificationIds.remove(mapKey);
                        success = true;
                     }

                     try {
                        // The cache is read at the fixed id 11111111L. Its record is removed only
                        // when the record's id equals the key.
                        PushActivityRecord record = PushActivityCache.getInstance().getEntry(11111111L);
                        if (record != null && record.getId().equals(mapKey)) {
                           PushActivityCache.getInstance().removeEntry(record);
                        }
                     } catch (Throwable e) {
                     }
                  }
               }
            }
         } catch (Throwable e) {
         } finally {
            // The cursor is closed on every path, including after swallowed lookup errors, which
            // leave success false.
            if (cursor != null) {
               cursor.close();
            }

         }
      }

      try {
         // The broad cancel runs only when the targeted cancel did not happen and the bean
         // requested stopAll.
         if (!success && vendorPushBean.stopAll) {
            LogUtil.logMessage(LOG_TAG + StringDecoder.decode("").intern());
            nm.cancelAll();
            AssistManager assistManager = AssistManager.getInstance();
            Context currentContext = PushConfig.appContext;
            AbstractPushManager pushManager = assistManager.pushManager;
            // Vendor clearing is tried only when a vendor push manager exists and reports
            // isSupport.
            if (pushManager != null && pushManager.isSupport()) {
               boolean isXiaomi = assistManager.pushManager.getBrandCode().equals(StringDecoder.decode("").intern());
               String CLEAR_ERROR_PREFIX = StringDecoder.decode("").intern();
               String CLEAR_NOTIFICATION = StringDecoder.decode("").intern();
               // Also clear the notifications shown through the vendor push SDK
               if (isXiaomi) {
                  try {
                     // invoke with a null receiver calls the clear method as a static method
                     // taking a Context. A failure is logged, and the following log line still
                     // runs.
                     MiPushClient.class.getDeclaredMethod(CLEAR_NOTIFICATION, Context.class).invoke(null, currentContext);
                  } catch (Throwable e) {
                     LogUtil.logMessage(CLEAR_ERROR_PREFIX + e.toString());
                  }

                  LogUtil.logMessage(StringDecoder.decode("").intern());
               } else {
                  try {
                     // The second brand is checked separately. Any other brand gets only the local
                     // cancelAll.
                     if (assistManager.pushManager.getBrandCode().equals(StringDecoder.decode("").intern())) {
                        try {
                           PushManager.class.getDeclaredMethod(CLEAR_NOTIFICATION, Context.class).invoke(null, currentContext);
                        } catch (Throwable e) {
                           LogUtil.logMessage(CLEAR_ERROR_PREFIX + e.toString());
                        }

                        LogUtil.logMessage(StringDecoder.decode("").intern());
                     }
                  } catch (Throwable e) {
                  }
               }
            }
         }
      } catch (Throwable e) {
      }

      // The chained action runs whether or not anything was cancelled.
      if (!actionBean.getDoActionId().equals("")) {
         PushHandlerDispatcher.getInstance().runAction(taskBean.getTaskId(), taskBean.getMessageId(), actionBean.getDoActionId());
      }

      return true;
   }

   @Override
   public BaseActionBean parseAction(JSONObject object) {
      String KEY_CONTENT = StringDecoder.decode("").intern();
      String KEY_ACTION_ID = StringDecoder.decode("").intern();
      String KEY_ACTION_DO = StringDecoder.decode("").intern();

      try {
         if (object.has(KEY_ACTION_DO) && object.has(KEY_ACTION_ID) && object.has(KEY_CONTENT)) {
            VendorPushBean vendorPushBean = new VendorPushBean();
            vendorPushBean.setType(StringDecoder.decode("").intern());
            vendorPushBean.setActionId(object.getString(KEY_ACTION_ID));
            vendorPushBean.setDoActionId(object.getString(KEY_ACTION_DO));
            vendorPushBean.key = object.getString(KEY_CONTENT);
            String KEY_STOP_ALL = StringDecoder.decode("").intern();
            // optBoolean yields false when the field is missing or not a boolean, so stopAll must
            // be explicitly requested.
            vendorPushBean.stopAll = object.optBoolean(KEY_STOP_ALL);
            return vendorPushBean;
         }
      } catch (Exception e) {
      }

      return null;
   }

   /**
    * Nothing is checked before execution.
    */
   @Override
   public ActionPrepareState prepareExecuteAction(PushTaskBean taskBean, BaseActionBean actionBean) {
      return ActionPrepareState.success;
   }
}
