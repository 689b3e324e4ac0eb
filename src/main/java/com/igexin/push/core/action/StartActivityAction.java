/*
 * Turns a push action's JSON into a UrlBuilder and, when executed, launches an activity for the
 * URL it builds. parseAction reads the content and action ids into the builder, plus two optional
 * flags. executeAction then cuts one query parameter out of baseUrl and keeps that parameter's
 * value in suffix, which becomes the intent's target package. It starts the activity from the
 * application context and then hands a non-empty doActionId to PushHandlerDispatcher.
 * prepareExecuteAction reports success every time, so executeAction is never held back.
 */
package com.igexin.push.core.action;

import android.content.Intent;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action3.PushHandlerDispatcher;
import com.igexin.push.core.action2.UrlBuilder;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class StartActivityAction implements PushMessageInterface {
   private static final String TAG = SdkConfig.BASE_TAG;

   @Override
   public final boolean executeAction(PushTaskBean taskBean, BaseActionBean actionBean) {
      // The cast expects the bean built by parseAction below, which returns either a UrlBuilder or
      // null.
      UrlBuilder urlBuilder = (UrlBuilder)actionBean;
      // Cuts the parameter out of the URL: the rest stays in baseUrl, its value becomes the target package
      if (urlBuilder.baseUrl != null) {
         // start is where the parameter name begins, and the branches below inspect the character
         // just before it. The parameter is therefore expected to follow a '?' or a '&'.
         int start = urlBuilder.baseUrl.indexOf(StringDecoder.decode("").intern());
         if (start != -1) {
            String suffix = null;
            String baseUrl = "";
            // end is searched from the beginning of the whole URL. A result of -1 means the
            // parameter is treated as running to the end of the string.
            int end = urlBuilder.baseUrl.indexOf(StringDecoder.decode("").intern());
            if (end == -1) {
               // substring(0, start - 1) drops the separator in front of the parameter as well as
               // the parameter itself.
               baseUrl = urlBuilder.baseUrl.substring(0, start - 1);
               String paramString = urlBuilder.baseUrl.substring(start);
               if (paramString.contains(StringDecoder.decode("").intern())) {
                  // suffix stays null unless the parameter text holds the key/value separator.
                  // When it does, suffix is everything after that separator.
                  suffix = paramString.substring(paramString.indexOf(StringDecoder.decode("").intern()) + 1);
               }
            } else if (urlBuilder.baseUrl.charAt(start - 1) == '?') {
               // Here the '?' is kept and the text after end is appended. The following parameter
               // thus moves up to be first, and the cut-out value lies between start and end.
               String temp = urlBuilder.baseUrl.substring(0, start);
               String temp2 = urlBuilder.baseUrl.substring(end + 1);
               baseUrl = temp + temp2;
               String paramString = urlBuilder.baseUrl.substring(start, end);
               if (paramString.contains(StringDecoder.decode("").intern())) {
                  suffix = paramString.substring(paramString.indexOf(StringDecoder.decode("").intern()) + 1);
               }
            } else if (urlBuilder.baseUrl.charAt(start - 1) == '&') {
               // Here the '&' in front of the parameter is dropped together with the parameter.
               // Any text from the next marker onward (suffixTemp) is reattached, so later
               // parameters survive.
               String temp = urlBuilder.baseUrl.substring(0, start - 1);
               String paramString = urlBuilder.baseUrl.substring(start);
               String suffixTemp = "";
               int index = paramString.indexOf(StringDecoder.decode("").intern());
               if (index != -1) {
                  suffixTemp = paramString.substring(index);
                  paramString = paramString.substring(0, index);
               }

               // If the separator is missing, indexOf gives -1, the +1 makes it 0, and the whole
               // paramString becomes suffix.
               suffix = paramString.substring(paramString.indexOf(StringDecoder.decode("").intern()) + 1);
               baseUrl = temp + suffixTemp;
            }

            // If a marker exists but the character before start is neither '?' nor '&', both
            // values keep their initial state here: an empty baseUrl and a null suffix.
            urlBuilder.baseUrl = baseUrl;
            urlBuilder.suffix = suffix;
         }
      }

      Intent intent = new Intent();
      intent.setAction(StringDecoder.decode("").intern());
      // NEW_TASK is needed because the activity is started from an application Context rather than
      // from an Activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // A null suffix leaves the intent without a package, so any matching app may handle it.
      intent.setPackage(urlBuilder.suffix);
      intent.setData(Uri.parse(urlBuilder.build()));

      try {
         // Failures such as ActivityNotFoundException are swallowed, so the chained action still
         // runs and true is returned.
         PushConfig.appContext.startActivity(intent);
      } catch (Exception e) {
      }

      urlBuilder.build();
      // An empty doActionId means there is no follow-up. Otherwise the dispatcher runs that action
      // for the same task and message.
      if (!actionBean.getDoActionId().equals("")) {
         PushHandlerDispatcher.getInstance().runAction(taskBean.getTaskId(), taskBean.getMessageId(), actionBean.getDoActionId());
      }

      return true;
   }

   @Override
   public final BaseActionBean parseAction(JSONObject object) {
      String KEY_WITH_SESSION = StringDecoder.decode("").intern();
      String KEY_WITH_SUFFIX = StringDecoder.decode("").intern();
      String KEY_ACTION_ID = StringDecoder.decode("").intern();
      String KEY_ACTION_DO = StringDecoder.decode("").intern();
      String KEY_CONTENT = StringDecoder.decode("").intern();

      try {
         // The content, do-action id and action id fields must all be present and content must be
         // non-empty, or null is returned. A JSONException also yields null.
         if (object.has(KEY_CONTENT) && object.has(KEY_ACTION_DO) && object.has(KEY_ACTION_ID)) {
            String content = object.getString(KEY_CONTENT);
            if (content.equals("")) {
               return null;
            } else {
               UrlBuilder urlBuilder = new UrlBuilder();
               urlBuilder.setType(StringDecoder.decode("").intern());
               urlBuilder.setActionId(object.getString(KEY_ACTION_ID));
               urlBuilder.setDoActionId(object.getString(KEY_ACTION_DO));
               urlBuilder.baseUrl = content;
               // Each flag is turned on only when its field equals this one marker string. Missing
               // or different values leave the builder's defaults.
               String ACTION_FALG = StringDecoder.decode("").intern();
               if (object.has(KEY_WITH_SUFFIX) && ACTION_FALG.equals(object.getString(KEY_WITH_SUFFIX))) {
                  urlBuilder.withSuffix = true;
               }

               if (object.has(KEY_WITH_SESSION) && ACTION_FALG.equals(object.getString(KEY_WITH_SESSION))) {
                  urlBuilder.withSession = true;
               }

               return urlBuilder;
            }
         } else {
            return null;
         }
      } catch (JSONException e) {
         return null;
      }
   }

   /**
    * Applies the same cutting logic as executeAction, but searches for the name passed in as
    * pkgName.
    */
   private static void extractParameter(UrlBuilder urlBuilder, String pkgName) {
      if (urlBuilder.baseUrl != null) {
         int start = urlBuilder.baseUrl.indexOf(pkgName);
         if (start != -1) {
            String suffix = null;
            int end = urlBuilder.baseUrl.indexOf(StringDecoder.decode("").intern());
            String baseUrl = "";
            if (end == -1) {
               baseUrl = urlBuilder.baseUrl.substring(0, start - 1);
               String paramString = urlBuilder.baseUrl.substring(start);
               if (paramString.contains(StringDecoder.decode("").intern())) {
                  suffix = paramString.substring(paramString.indexOf(StringDecoder.decode("").intern()) + 1);
               }
            } else if (urlBuilder.baseUrl.charAt(start - 1) == '?') {
               String temp = urlBuilder.baseUrl.substring(0, start);
               String temp2 = urlBuilder.baseUrl.substring(end + 1);
               baseUrl = temp + temp2;
               String paramString = urlBuilder.baseUrl.substring(start, end);
               if (paramString.contains(StringDecoder.decode("").intern())) {
                  suffix = paramString.substring(paramString.indexOf(StringDecoder.decode("").intern()) + 1);
               }
            } else if (urlBuilder.baseUrl.charAt(start - 1) == '&') {
               String temp = urlBuilder.baseUrl.substring(0, start - 1);
               String paramString = urlBuilder.baseUrl.substring(start);
               String suffixTemp = "";
               int index = paramString.indexOf(StringDecoder.decode("").intern());
               if (index != -1) {
                  suffixTemp = paramString.substring(index);
                  paramString = paramString.substring(0, index);
               }

               suffix = paramString.substring(paramString.indexOf(StringDecoder.decode("").intern()) + 1);
               baseUrl = temp + suffixTemp;
            }

            urlBuilder.baseUrl = baseUrl;
            urlBuilder.suffix = suffix;
         }
      }
   }

   /**
    * Nothing is checked before execution.
    */
   @Override
   public final ActionPrepareState prepareExecuteAction(PushTaskBean taskBean, BaseActionBean actionBean) {
      return ActionPrepareState.success;
   }
}
