/*
 * Base for commands that carry a text and an integer code under a command number the caller picks.
 * encode writes both, and decode reads them back, keeping the current code when its key is
 * missing.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.H391b5708;
import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushMessage;
import com.vivo.push.PushCommand;

public class StatusCommand extends PushCommand {
   private boolean enabled;
    private int code;
    private String text;

    public StatusCommand(int type) {
        super(type);
        this.text = null;
        this.code = 0;
    }

    @Override
    public void encode(PushMessage pushMessage) {
        pushMessage.put(StringDecoder._se_v1("").intern(), this.text);
        pushMessage.put(StringDecoder._se_v1("").intern(), this.code);
    }

    @Override
    public void decode(PushMessage pushMessage) {
        this.text = pushMessage.getString(StringDecoder._se_v1("").intern());
        // The current code is the fallback, so on a fresh instance a missing key gives 0.
        this.code = pushMessage.getInt(StringDecoder._se_v1("").intern(), this.code);
    }

    public final String getText() {
        return this.text;
    }

    public final int getCode() {
        return this.code;
    }

   /**
    * Uses command 0. Here text stays null and code stays 0 through the field defaults, not through
    * explicit assignment.
    */
   protected StatusCommand() {
      super(0);
   }

   public final boolean getEnabled() {
      return this.enabled;
   }

   @Override
   public String toString() {
      return H391b5708._se_v1("").intern();
   }
}
