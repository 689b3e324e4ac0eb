/*
 * Builds a package-level command whose number depends on the add flag. It carries an app key, a
 * registration id, an app secret and extra data after BaseCommand's fields. The clear methods null
 * the secret or the registration id before encoding.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.H391b5708;

import com.vivo.push.PushMessage;

public final class AppInfoCommand extends BaseCommand {
   private String appKey;
   private boolean active = false;
   private String appSecret;
   private String extraData;
   private String regId;

   public AppInfoCommand(boolean add, String packageName) {
      // true gives command 2006 and false gives 2007, so the flag cannot be changed after
      // construction.
      super(add?2006:2007, packageName);
   }

   @Override
   public final void encode(PushMessage message) {
      super.encode(message);
      message.put(H391b5708._se_v1("").intern(), this.appKey);
      // This value is a constant and not a field, and decode below does not read it back.
      message.put(H391b5708._se_v1("").intern(), 323L);
      message.put(H391b5708._se_v1("").intern(), this.regId);
      message.put(H391b5708._se_v1("").intern(), this.appSecret);
      message.put(H391b5708._se_v1("").intern(), this.extraData);
   }

   /**
    * After this call, the next encode passes null for the secret; clearRegId works the same way
    * for the registration id.
    */
   public final void clearAppSecret() {
      this.appSecret = null;
   }

   public final void clearRegId() {
      this.regId = null;
   }

   @Override
   public final void decode(PushMessage message) {
      super.decode(message);
      this.appKey = message.getString(H391b5708._se_v1("").intern());
      this.regId = message.getString(H391b5708._se_v1("").intern());
      this.appSecret = message.getString(H391b5708._se_v1("").intern());
      this.extraData = message.getString(H391b5708._se_v1("").intern());
   }

   @Override
   public final String toString() {
      // Gives a fixed prefix followed by the command number, for example the prefix then 2006 for
      // an add.
      StringBuilder builder = (new StringBuilder(H391b5708._se_v1("").intern())).append(this.getCommand());
      return builder.toString();
   }
}
