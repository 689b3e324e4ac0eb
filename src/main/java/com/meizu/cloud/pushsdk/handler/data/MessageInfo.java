/*
 * Wraps a MessageV3 with a payload string, a state and a retry count so the set can pass through a
 * Parcel. Parcel I/O goes message, payload, state, retryCount in both the Parcel constructor and
 * writeToParcel, and the two must stay in step.
 */
package com.meizu.cloud.pushsdk.handler.data;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.H391b5708;

import com.meizu.cloud.pushsdk.handler.MessageV3;

public class MessageInfo implements Parcelable {
   public static final Creator<MessageInfo> CREATOR;
   private MessageV3 message;
   private String payload;
   private int retryCount;
   private int state;

   static {
      CREATOR = new Creator() {
         public MessageInfo createFromParcel(Parcel parcel) {
            return new MessageInfo(parcel);
         }

         public MessageInfo[] newArray(int size) {
            return new MessageInfo[size];
         }
      };
   }

   public MessageInfo(Parcel parcel) {
      // The MessageV3 class loader is needed so the nested Parcelable can be rebuilt in the
      // receiving process.
      this.message = parcel.readParcelable(MessageV3.class.getClassLoader());
      this.payload = parcel.readString();
      this.state = parcel.readInt();
      this.retryCount = parcel.readInt();
   }

   /**
    * The payload starts null, and the state and retry count start at 0, until the setters change
    * them.
    */
   public MessageInfo(MessageV3 message) {
      this.message = message;
   }

   public int describeContents() {
      return 0;
   }

   public MessageV3 getMessage() {
      return this.message;
   }

   public int getRetryCount() {
      return this.retryCount;
   }

   public int getState() {
      return this.state;
   }

   public String getPayload() {
      return this.payload;
   }

   public void setPayload(String payload) {
      this.payload = payload;
   }

   public void setRetryCount(int retryCount) {
      this.retryCount = retryCount;
   }

   public void setState(int state) {
      this.state = state;
   }

   /**
    * Joins four labels from the string helper with the fields; a null message or payload shows as
    * "null".
    */
   public String toString() {
      return H391b5708._se_v1("").intern() + this.message + H391b5708._se_v1("").intern() + this.payload + "" + H391b5708._se_v1("").intern() + this.state + "" + H391b5708._se_v1("").intern() + this.retryCount + "";
   }

   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeParcelable(this.message, flags);
      parcel.writeString(this.payload);
      parcel.writeInt(this.state);
      parcel.writeInt(this.retryCount);
   }
}
