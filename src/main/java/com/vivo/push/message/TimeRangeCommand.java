/*
 * Command 12 carrying a start and an end integer after SimpleCommand's fields. There are no
 * setters, so encode on a new instance writes -1 for both.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.H391b5708;

import com.vivo.push.PushMessage;

public final class TimeRangeCommand extends SimpleCommand {
   private int startValue = -1;
   private int endValue = -1;

   public TimeRangeCommand() {
      super(12);
   }

   @Override
   public final void encode(PushMessage message) {
      super.encode(message);
      message.put(H391b5708._se_v1("").intern(), this.startValue);
      message.put(H391b5708._se_v1("").intern(), this.endValue);
   }

   public final int getStartValue() {
      return this.startValue;
   }

   @Override
   public final void decode(PushMessage message) {
      super.decode(message);
      // Each read falls back to the current value, so a missing key keeps -1 or whatever an
      // earlier decode stored.
      this.startValue = message.getInt(H391b5708._se_v1("").intern(), this.startValue);
      this.endValue = message.getInt(H391b5708._se_v1("").intern(), this.endValue);
   }

   public final int getEndValue() {
      return this.endValue;
   }

   @Override
   public final String toString() {
      return H391b5708._se_v1("").intern();
   }
}
