/*
 * Adds to or removes from a package's tag list. The add flag picks the command number, and the
 * list is written after BaseCommand's fields.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.H391b5708;

import com.vivo.push.PushMessage;

import java.util.ArrayList;

public final class TagListCommand extends BaseCommand {
   private ArrayList<String> tags;

   public TagListCommand(boolean add, String packageName, ArrayList<String> tags) {
      // add true gives 2002 and false gives 2003.
      super(add?2002:2003, packageName);
      // The caller's list is kept by reference, so changes the caller makes before encode are what
      // get sent.
      this.tags = tags;
   }

   @Override
   public final void encode(PushMessage message) {
      super.encode(message);
      message.put(H391b5708._se_v1("").intern(), this.tags);
   }

   @Override
   public final void decode(PushMessage message) {
      super.decode(message);
      this.tags = message.getStringArrayList(H391b5708._se_v1("").intern());
   }

   @Override
   public final String toString() {
      StringBuilder builder = (new StringBuilder(H391b5708._se_v1("").intern())).append(this.getCommand());
      return builder.toString();
   }
}
