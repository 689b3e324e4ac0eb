/*
 * Holds a result code parsed from a JSON string, a tag, and a ReportPacket built from a device id,
 * app id and secret, and carries all three through Android Parcels. The constructor reads the code
 * from a decoded key in the JSON. The code stays zero when that key is absent or null, or when the
 * JSON fails to parse, in which case the failure is logged. writeToParcel and the Parcel
 * constructor must keep the same order: config, tag, code.
 */
package com.meizu.cloud.pushsdk.handler.data;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushPayload implements android.os.Parcelable {

	private ReportPacket config;
	private int code;
	private String tag;
	
	public ReportPacket getConfig() {
		return config;
	}
	
	public int getCode() {
		return code;
	}
	
	public String getTag() {
		return tag;
	}

	public PushPayload(String service, String task_id, String device_id, String app_id, String app_secrete) {
		String code_key = StringDecoder._se_v1("").intern();
		this.tag = task_id;
		try {
			JSONObject jsonObject = new JSONObject(service);
			if (!jsonObject.isNull(code_key))
				code = jsonObject.getInt(code_key);
		} catch (JSONException ex) {
			String message = StringDecoder._se_v1("").intern() + ex.getMessage();
			DebugLogger.e(StringDecoder._se_v1("").intern(), message);
		}
		// The ReportPacket is built outside the try, so the config is set even when the JSON is
		// malformed.
		config = new ReportPacket(device_id, app_id, app_secrete);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one order without
	 * the other would misread every field.
	 */
	public PushPayload(Parcel in) {
		config = in.readParcelable(ReportPacket.class.getClassLoader());
		tag = in.readString();
		code = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(config, flags);
		dest.writeString(tag);
		dest.writeInt(code);
	}

	public static final Creator<PushPayload> CREATOR = new Creator<PushPayload>() {
		@Override
		public PushPayload createFromParcel(Parcel source) {
			return new PushPayload(source);
		}

		@Override
		public PushPayload[] newArray(int size) {
			return new PushPayload[size];
		}
	};

	@Override
	public String toString() {
		return StringDecoder._se_v1("").intern() + config 
				+ StringDecoder._se_v1("").intern() + tag 
				+ "" + StringDecoder._se_v1("").intern() + code+ "";
	}

}
