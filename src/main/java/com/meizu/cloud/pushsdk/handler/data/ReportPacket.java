/*
 * Carries a report as its raw JSON text together with two parsed parts, a CountInfo and a
 * ButtonInfo, each taken from a nested object of that JSON. The three-argument constructor and
 * fromJson both parse the JSON and fall back to fresh empty parts when parsing fails.
 * getStatisticsInfo parses the stored text again to get message ids. Parcel I/O keeps the order
 * jsonData, countInfo, extraInfo.
 */
package com.meizu.cloud.pushsdk.handler.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import apkmanager.stringen.v1.H391b5708;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportPacket implements Parcelable {
   public static final Creator<ReportPacket> CREATOR;
   private CountInfo countInfo;
   private ButtonInfo extraInfo;
   private String jsonData;

   static {
      CREATOR = new Creator() {
         public ReportPacket createFromParcel(Parcel parcel) {
            return new ReportPacket(parcel);
         }

         public ReportPacket[] newArray(int size) {
            return new ReportPacket[size];
         }
      };
   }

   public ReportPacket() {
   }

   public ReportPacket(Parcel parcel) {
      this.jsonData = parcel.readString();
      this.countInfo = parcel.readParcelable(CountInfo.class.getClassLoader());
      this.extraInfo = parcel.readParcelable(ButtonInfo.class.getClassLoader());
   }

   /**
    * label and text are set on the ButtonInfo only when parsing succeeds. A null or empty jsonData
    * gives empty parts without logging.
    */
   public ReportPacket(String jsonData, String label, String text) {
      this.jsonData = jsonData;
      String tag;
      if(!TextUtils.isEmpty(jsonData)) {
         String message;
         parseFailed: {
            JSONObject object;
            try {
               object = new JSONObject(jsonData);
               // getJSONObject throws JSONException when the nested key is missing or not an
               // object, which sends control to the fallback below.
               this.countInfo = CountInfo.fromJson(object.getJSONObject(H391b5708._se_v1("").intern()));
               this.extraInfo = ButtonInfo.parse(object.getJSONObject(H391b5708._se_v1("").intern()));
               this.extraInfo.setLabel(label);
               this.extraInfo.setText(text);
            } catch (JSONException e) {
               // fall back to empty parts when the JSON cannot be parsed
               this.countInfo = new CountInfo();
               this.extraInfo = new ButtonInfo();
               tag = H391b5708._se_v1("").intern();
               message = H391b5708._se_v1("").intern() + e.getMessage();
               break parseFailed;
            }

            // Success returns here, so the log call after the labelled block runs only on failure.
            return;
         }

         DebugLogger.e(tag, message);
      } else {
         this.countInfo = new CountInfo();
         this.extraInfo = new ButtonInfo();
      }

   }

   /**
    * Unlike the constructor, this catches any Exception and does not store the text, so a packet
    * built here returns null from getParams.
    */
   public static ReportPacket fromJson(String json) {
      ReportPacket packet = new ReportPacket();

      CountInfo countInfo;
      try {
         JSONObject object = new JSONObject(json);
         countInfo = CountInfo.fromJson(object.getJSONObject(H391b5708._se_v1("").intern()));
         packet.setCountInfo(countInfo);
         packet.setExtraInfo(ButtonInfo.parse(object.getJSONObject(H391b5708._se_v1("").intern())));
         return packet;
      } catch (Exception e) {
         String message = H391b5708._se_v1("").intern() + e.getMessage();
         DebugLogger.e(H391b5708._se_v1("").intern(), message);
         packet.setExtraInfo(new ButtonInfo());
         // Fresh parts replace anything set before the failure, for example a CountInfo already
         // parsed when the second nested object is missing.
         countInfo = new CountInfo();
         packet.setCountInfo(countInfo);
         return packet;
      }
   }

   public int describeContents() {
      return 0;
   }

   public CountInfo getCountInfo() {
      return this.countInfo;
   }

   /** The packet's JSON as given, handed on as the click Intent's params. */
   public String getParams() {
      return this.jsonData;
   }

   /** The ids of the message that the packet is about, from its "statistics" object. */
   public EventParams getStatisticsInfo() {
      // optString yields "" for a missing key. If the text or its statistics object can't be
      // parsed, the builder stays unset, and build gives empty ids and a null timestamp.
      EventParams.Builder builder = EventParams.newBuilder();
      try {
         JSONObject statistics = new JSONObject(this.jsonData).getJSONObject("statistics");
         builder.setTaskId(statistics.optString("taskId")).setMessageId(statistics.optString("seqId"))
               .setDeviceId(statistics.optString("deviceId")).setPushTimestamp(statistics.optString("pushTimestamp"));
      } catch (Exception e) {
         DebugLogger.e("ReportPacket", "no statistics: " + e.getMessage());
      }
      return builder.build();
   }

   public ButtonInfo getExtraInfo() {
      return this.extraInfo;
   }

   public void setCountInfo(CountInfo countInfo) {
      this.countInfo = countInfo;
   }

   public void setExtraInfo(ButtonInfo extraInfo) {
      this.extraInfo = extraInfo;
   }

   public String toString() {
      return H391b5708._se_v1("").intern() + this.jsonData + "" + H391b5708._se_v1("").intern() + this.countInfo + H391b5708._se_v1("").intern() + this.extraInfo + "";
   }

   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.jsonData);
      parcel.writeParcelable(this.countInfo, flags);
      parcel.writeParcelable(this.extraInfo, flags);
   }
}
