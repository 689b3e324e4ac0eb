/*
 * Command 8 carrying a list of topic strings after SimpleCommand's fields. The list is null until
 * decode fills it.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.H391b5708;

import com.vivo.push.PushMessage;

import java.util.ArrayList;

public final class TopicListCommand extends SimpleCommand {
   private ArrayList<String> topics;

   public TopicListCommand() {
      super(8);
   }

   @Override
   public final void encode(PushMessage message) {
      super.encode(message);
      message.put(H391b5708._se_v1("").intern(), this.topics);
   }

   /**
    * Returns the stored list itself, not a copy, so changes by the caller show up in the next
    * encode.
    */
   public final ArrayList<String> getTopics() {
      return this.topics;
   }

   @Override
   public final void decode(PushMessage message) {
      super.decode(message);
      this.topics = message.getStringArrayList(H391b5708._se_v1("").intern());
   }

   @Override
   public final String toString() {
      return H391b5708._se_v1("").intern();
   }
}
