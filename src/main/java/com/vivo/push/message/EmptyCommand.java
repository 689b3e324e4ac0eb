/*
 * Command 0 with no payload. encode and decode are empty and toString returns a fixed string, so
 * only the number identifies it.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.H391b5708;

import com.vivo.push.PushMessage;
import com.vivo.push.PushCommand;

public final class EmptyCommand extends PushCommand {
   public EmptyCommand() {
      super(0);
   }

   @Override
   public final void encode(PushMessage message) {
   }

   @Override
   public final void decode(PushMessage message) {
   }

   @Override
   public final String toString() {
      return H391b5708._se_v1("").intern();
   }
}
