/*
 * Base for commands bound to a package name. It holds a request id, status, extra text, channel
 * and start time. encode writes the request id, the package, a constant, the channel and, only
 * when non-empty, the extra; decode reads these back. resolveChannel fills the channel from
 * ProcessUtil and caches it.
 */
package com.vivo.push.message;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H391b5708;

import com.vivo.push.PushMessage;
import com.vivo.push.PushCommand;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.ProcessUtil;

public class BaseCommand extends PushCommand {
   private String requestId = null;
   private String packageName;
   private int status;
   private String extra;
   /**
    * -1 means the channel is not resolved yet, and resolveChannel only recomputes while the field
    * holds -1.
    */
   private int channel = -1;
   /**
    * Stays -1 until decode sets it, and a message without that key gives 0.
    */
   private long startTime = -1L;

   public BaseCommand(int command, String packageName) {
      super(command);
      this.packageName = packageName;
   }

   // Resolved once and cached; a non-empty extra forces channel 2.
   public final int resolveChannel(Context context) {
      if(this.channel == -1) {
         String packageName = this.packageName;
         // A null or empty package falls back to getDefaultPackageName. If that is also empty, -1
         // is returned without caching anything, so a later call tries again.
         if(TextUtils.isEmpty(packageName)) {
            String tag = H391b5708._se_v1("").intern();
            PushLogger.log(tag, H391b5708._se_v1("").intern());
            packageName = this.getDefaultPackageName();
            if(TextUtils.isEmpty(packageName)) {
               PushLogger.log(tag, H391b5708._se_v1("").intern());
               return -1;
            }
         }

         this.channel = ProcessUtil.getChannelType(context, packageName);
         // If getChannelType returns -1 and extra is empty, the field is still -1 and the next
         // call recomputes. A non-empty extra always ends as 2, whatever getChannelType returned.
         if(!TextUtils.isEmpty(this.extra)) {
            this.channel = 2;
         }
      }

      return this.channel;
   }

   public final void setStatus(int status) {
      this.status = status;
   }

   public final void setRequestId(String requestId) {
      this.requestId = requestId;
   }

   @Override
   public void encode(PushMessage message) {
      message.put(H391b5708._se_v1("").intern(), this.requestId);
      String value = this.packageName;
      message.put(H391b5708._se_v1("").intern(), value);
      message.put(H391b5708._se_v1("").intern(), 323L);
      // Whatever is cached is written as it is, -1 if resolveChannel never ran, because encode
      // does not resolve the channel itself.
      int channel = this.channel;
      message.put(H391b5708._se_v1("").intern(), channel);
      if(!TextUtils.isEmpty(this.extra)) {
         value = this.extra;
         message.put(H391b5708._se_v1("").intern(), value);
      }

   }

   @Override
   public void decode(PushMessage message) {
      this.requestId = message.getString(H391b5708._se_v1("").intern());
      this.packageName = message.getString(H391b5708._se_v1("").intern());
      this.startTime = message.getLong(H391b5708._se_v1("").intern(), 0L);
      // A missing channel decodes as 0, not -1, so after a decode resolveChannel keeps that value
      // unless the message itself carried -1.
      this.channel = message.getInt(H391b5708._se_v1("").intern(), 0);
      this.extra = message.getString(H391b5708._se_v1("").intern());
   }

   public final int getStatus() {
      return this.status;
   }

   public final void clearExtra() {
      this.extra = null;
   }

   public final String getRequestId() {
      return this.requestId;
   }

   @Override
   public String toString() {
      return H391b5708._se_v1("").intern();
   }
}
