/*
 * Command 9 that adds nothing to SimpleCommand. encode and decode only call the parent, so its
 * message holds just the parent's fields.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.H391b5708;

import com.vivo.push.PushMessage;

public final class PingCommand extends SimpleCommand {
   public PingCommand() {
      super(9);
   }

   @Override
   public final void encode(PushMessage message) {
      super.encode(message);
   }

   @Override
   public final void decode(PushMessage message) {
      super.decode(message);
   }

   @Override
   public final String toString() {
      return H391b5708._se_v1("").intern();
   }
}
