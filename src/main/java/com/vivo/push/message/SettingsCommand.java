/*
 * Command 7 carrying an alias, a count and an enabled flag after SimpleCommand's fields. The
 * setters fill these before encode, and the getters read them after decode.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.H391b5708;

import com.vivo.push.PushMessage;

public final class SettingsCommand extends SimpleCommand {
   private String alias;
   private int count = 0;
   private boolean enabled = false;

   public SettingsCommand() {
      super(7);
   }

   public final void setCount(int count) {
      this.count = count;
   }

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public final void setAlias(String alias) {
      this.alias = alias;
   }

   @Override
   public final void encode(PushMessage message) {
      super.encode(message);
      message.put(H391b5708._se_v1("").intern(), this.alias);
      message.put(H391b5708._se_v1("").intern(), this.count);
      message.put(H391b5708._se_v1("").intern(), this.enabled);
   }

   public final String getAlias() {
      return this.alias;
   }

   @Override
   public final void decode(PushMessage message) {
      super.decode(message);
      this.alias = message.getString(H391b5708._se_v1("").intern());
      // A missing count decodes as 0, not as the previous value, unlike QuotaCommand and
      // TimeRangeCommand, which keep their current value.
      this.count = message.getInt(H391b5708._se_v1("").intern(), 0);
      this.enabled = message.getBoolean(H391b5708._se_v1("").intern());
   }

   public final int getCount() {
      return this.count;
   }

   public final boolean getEnabled() {
      return this.enabled;
   }

   @Override
   public final String toString() {
      return H391b5708._se_v1("").intern();
   }
}
