/*
 * Holds three integer counters, type, status and code, and moves them between JSON and a Parcel.
 * fromJson fills a fresh instance from whichever of the three keys are present. The Parcel
 * constructor and writeToParcel carry the same fields across process boundaries, and CREATOR uses
 * that constructor to rebuild instances. The Parcel read and write must keep one order, type then
 * status then code, or the values land in the wrong fields.
 */
package com.meizu.cloud.pushsdk.handler.data;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.H391b5708;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class CountInfo implements Parcelable {
   public static final Creator<CountInfo> CREATOR;
   private int code;
   private int status;
   private int type;

   static {
      CREATOR = new Creator() {
         public CountInfo createFromParcel(Parcel parcel) {
            return new CountInfo(parcel);
         }

         public CountInfo[] newArray(int size) {
            return new CountInfo[size];
         }
      };
   }

   public CountInfo() {
   }

   /**
    * Reads in the same order writeToParcel writes. For example, a written type 2, status 1 and
    * code 0 come back as the same three values.
    */
   public CountInfo(Parcel parcel) {
      this.type = parcel.readInt();
      this.status = parcel.readInt();
      this.code = parcel.readInt();
   }

   /**
    * Reads the type, status and code fields that are present in the given object;
    * a missing object or a parse error is logged and yields the fields read so far.
    */
   public static CountInfo fromJson(JSONObject object) {
      String codeKey = H391b5708._se_v1("").intern();
      String statusKey = H391b5708._se_v1("").intern();
      String typeKey = H391b5708._se_v1("").intern();
      CountInfo countInfo = new CountInfo();
      String tag = H391b5708._se_v1("").intern();
      String message;
      // A null object leaves all three fields at 0 and only logs.
      if(object == null) {
         message = H391b5708._se_v1("").intern();
      } else {
         try {
            // isNull is true for a missing key or a JSON null, so such a key keeps the field at
            // its default of 0.
            if(!object.isNull(typeKey)) {
               countInfo.setType(object.getInt(typeKey));
            }

            if(!object.isNull(statusKey)) {
               countInfo.setStatus(object.getInt(statusKey));
            }

            if(!object.isNull(codeKey)) {
               countInfo.setCode(object.getInt(codeKey));
            }

            return countInfo;
         } catch (JSONException e) {
            message = H391b5708._se_v1("").intern() + e.getMessage();
         }
      }

      DebugLogger.e(tag, message);
      return countInfo;
   }

   public int describeContents() {
      return 0;
   }

   public int getType() {
      return this.type;
   }

   public void setCode(int code) {
      this.code = code;
   }

   public void setStatus(int status) {
      this.status = status;
   }

   public void setType(int type) {
      this.type = type;
   }

   public String toString() {
      return H391b5708._se_v1("").intern() + this.type + H391b5708._se_v1("").intern() + this.status + H391b5708._se_v1("").intern() + this.code + "";
   }

   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeInt(this.type);
      parcel.writeInt(this.status);
      parcel.writeInt(this.code);
   }
}
