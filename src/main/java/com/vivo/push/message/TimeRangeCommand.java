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
      int value = this.startValue;
      message.put(H391b5708._se_v1("").intern(), value);
      value = this.endValue;
      message.put(H391b5708._se_v1("").intern(), value);
   }

   public final int getStartValue() {
      return this.startValue;
   }

   @Override
   public final void decode(PushMessage message) {
      super.decode(message);
      int value = this.startValue;
      value = message.getInt(H391b5708._se_v1("").intern(), value);
      this.startValue = value;
      value = this.endValue;
      value = message.getInt(H391b5708._se_v1("").intern(), value);
      this.endValue = value;
   }

   public final int getEndValue() {
      return this.endValue;
   }

   @Override
   public final String toString() {
      return H391b5708._se_v1("").intern();
   }
}
