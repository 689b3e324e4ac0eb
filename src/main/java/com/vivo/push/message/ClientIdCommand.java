/*
 * Command 2013 carrying one client id string under a single key. The no-argument constructor
 * leaves the id null until decode or the other constructor sets it.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.H391b5708;

import com.vivo.push.PushMessage;
import com.vivo.push.PushCommand;

public final class ClientIdCommand extends PushCommand {
   private String clientId;

   public ClientIdCommand() {
      super(2013);
   }

   public ClientIdCommand(String clientId) {
      this();
      this.clientId = clientId;
   }

   @Override
   public final void encode(PushMessage message) {
      message.put(H391b5708._se_v1("").intern(), this.clientId);
   }

   @Override
   public final void decode(PushMessage message) {
      this.clientId = message.getString(H391b5708._se_v1("").intern());
   }
}
