/*
 * Carries an account name, a token and a device id on top of SimpleCommand's fields, under a
 * command number the caller picks. encode writes the three strings after the parent's fields, and
 * decode reads them back.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.H391b5708;

import com.vivo.push.PushMessage;

public final class AccountCommand extends SimpleCommand {
   private String deviceId;
   private String account;
   private String token;

   public AccountCommand(int command) {
      super(command);
   }

   @Override
   public final void encode(PushMessage message) {
      super.encode(message);
      // The token has no getter, so after a decode it can only be read by encoding it into a
      // message again.
      message.put(H391b5708._se_v1("").intern(), this.account);
      message.put(H391b5708._se_v1("").intern(), this.token);
      message.put(H391b5708._se_v1("").intern(), this.deviceId);
   }

   public final String getAccount() {
      return this.account;
   }

   @Override
   public final void decode(PushMessage message) {
      super.decode(message);
      this.account = message.getString(H391b5708._se_v1("").intern());
      this.token = message.getString(H391b5708._se_v1("").intern());
      this.deviceId = message.getString(H391b5708._se_v1("").intern());
   }

   public final String getDeviceId() {
      return this.deviceId;
   }

   @Override
   public final String toString() {
      return H391b5708._se_v1("").intern();
   }
}
