/*
 * Collects the ids that identify a pushed message (app, task, message and device) plus a push
 * timestamp, and turns the four ids into a parameter string. Callers fill a Builder with setters,
 * then build() passes it to the constructor, which copies its values. buildParams hands the four
 * ids to KeyValueParams in a fixed order and returns that object's string form. The timestamp is
 * kept only for getPushTimestamp.
 */
package com.meizu.cloud.pushsdk.handler.data;

import android.text.TextUtils;

import apkmanager.stringen.v1.H391b5708;

import com.meizu.cloud.pushsdk.common.params.KeyValueParams;

public class EventParams {
   private String appId;
   private String deviceId;
   private String messageId;
   private String taskId;
   private String pushTimestamp;

   /**
    * Leaves every field null, so buildParams would pass null values rather than empty strings.
    */
   public EventParams() {
   }

   // empty builder values are stored as ""
   public EventParams(Builder builder) {
      String value;
      if(!TextUtils.isEmpty(builder.appId)) {
         value = builder.appId;
      } else {
         value = "";
      }

      this.appId = value;
      if(!TextUtils.isEmpty(builder.taskId)) {
         value = builder.taskId;
      } else {
         value = "";
      }

      this.taskId = value;
      if(!TextUtils.isEmpty(builder.messageId)) {
         value = builder.messageId;
      } else {
         value = "";
      }

      this.messageId = value;
      if(!TextUtils.isEmpty(builder.deviceId)) {
         value = builder.deviceId;
      } else {
         value = "";
      }

      this.deviceId = value;
      // The timestamp is copied as given, so an unset timestamp stays null while the four ids
      // become empty strings.
      this.pushTimestamp = builder.pushTimestamp;
   }

   public static Builder newBuilder() {
      return new Builder();
   }

   /**
    * Each key comes from the string helper, and the insertion order is app, task, message, device.
    */
   public String buildParams() {
      KeyValueParams params = new KeyValueParams();
      String value = this.appId;
      params.put(H391b5708._se_v1("").intern(), value);
      value = this.taskId;
      params.put(H391b5708._se_v1("").intern(), value);
      value = this.messageId;
      params.put(H391b5708._se_v1("").intern(), value);
      value = this.deviceId;
      params.put(H391b5708._se_v1("").intern(), value);
      return params.toString();
   }

   public String getAppId() {
      return this.appId;
   }

   public String getDeviceId() {
      return this.deviceId;
   }

   public String getMessageId() {
      return this.messageId;
   }

   public String getTaskId() {
      return this.taskId;
   }

   public String getPushTimestamp() {
      return this.pushTimestamp;
   }

   public static class Builder {
      private String appId;
      private String deviceId;
      private String messageId;
      private String taskId;
      private String pushTimestamp;

      /**
       * Static readers of a given builder's fields, which let code outside the builder inspect
       * what has been set before build() runs.
       */
      public static String getAppId(EventParams.Builder builder) {
         return builder.appId;
      }

      public static String getDeviceId(EventParams.Builder builder) {
         return builder.deviceId;
      }

      public static String getMessageId(EventParams.Builder builder) {
         return builder.messageId;
      }

      public static String getTaskId(EventParams.Builder builder) {
         return builder.taskId;
      }

      /**
       * Each call makes a new EventParams, so later setter calls on the same builder don't change
       * one already built.
       */
      public EventParams build() {
         return new EventParams(this);
      }

      public EventParams.Builder setAppId(String appId) {
         this.appId = appId;
         return this;
      }

      public EventParams.Builder setDeviceId(String deviceId) {
         this.deviceId = deviceId;
         return this;
      }

      public EventParams.Builder setMessageId(String messageId) {
         this.messageId = messageId;
         return this;
      }

      public EventParams.Builder setPushTimestamp(String pushTimestamp) {
         this.pushTimestamp = pushTimestamp;
         return this;
      }

      public EventParams.Builder setTaskId(String taskId) {
         this.taskId = taskId;
         return this;
      }
   }
}
