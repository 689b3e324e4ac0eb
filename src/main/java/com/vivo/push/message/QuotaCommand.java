/*
 * Command 2016 carrying a minimum and a maximum integer after SimpleCommand's fields. There are no
 * setters, so both values come only from decode.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.H391b5708;

import com.vivo.push.PushMessage;

public final class QuotaCommand extends SimpleCommand {
   /**
    * -1 marks unset. decode passes the current value as the default, so a key missing from the
    * message leaves -1, or the value from an earlier decode, in place.
    */
   private int minValue = -1;
   private int maxValue = -1;

   public QuotaCommand() {
      super(2016);
   }

   @Override
   public final void encode(PushMessage message) {
      super.encode(message);
      message.put(H391b5708._se_v1("").intern(), this.minValue);
      message.put(H391b5708._se_v1("").intern(), this.maxValue);
   }

   public final int getMinValue() {
      return this.minValue;
   }

   @Override
   public final void decode(PushMessage message) {
      super.decode(message);
      this.minValue = message.getInt(H391b5708._se_v1("").intern(), this.minValue);
      this.maxValue = message.getInt(H391b5708._se_v1("").intern(), this.maxValue);
   }

   public final int getMaxValue() {
      return this.maxValue;
   }
}
