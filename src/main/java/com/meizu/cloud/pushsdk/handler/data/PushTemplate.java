/*
 * Holds a parsed push template: a count, an enabled flag and a list of tags read from a JSON
 * string, plus a ReportPacket built from the app, push and task ids. The raw JSON is kept
 * alongside the parsed values. The object can be passed through a Parcel, with writeToParcel and
 * the Parcel constructor sharing one field order.
 */
package com.meizu.cloud.pushsdk.handler.data;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushTemplate implements Parcelable {
    private int count;
    private boolean enabled;
    /**
     * Null when the JSON has no tag array, or when parsing fails before reaching it, so callers of
     * getTags must allow for null.
     */
    private List<String> tags;
    private ReportPacket action;
    private String json;

    /**
     * Parse failures are logged, not thrown: count stays 0, enabled stays false and tags stays
     * null unless they were set before the failure. action is built after the try block, so it
     * exists even when the JSON cannot be parsed.
     */
    public PushTemplate(String json, String appId, String pushId, String taskId){
        String tag = StringDecoder._se_v1("").intern();
        String enabled = StringDecoder._se_v1("").intern();
        String count = StringDecoder._se_v1("").intern();
        this.json = json;
        try {
            JSONObject templateJsonObject = new JSONObject(json);
            if(!templateJsonObject.isNull(count)){
                this.count = templateJsonObject.getInt(count);
            }
            if(!templateJsonObject.isNull(enabled)){
               this.enabled = templateJsonObject.getBoolean(enabled);
            }
            if(!templateJsonObject.isNull(tag)){
                JSONArray  jsonArray = templateJsonObject.getJSONArray(tag);
                // The list is created before it is filled, so an exception partway through the
                // array leaves the tags read so far.
                this.tags = new ArrayList<>();
                for(int i=0;i< jsonArray.length();i++){
                    this.tags.add(jsonArray.getString(i));
                }
            }
        }catch (JSONException e){
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }

        this.action = new ReportPacket(appId, pushId, taskId);
    }

    /**
     * The order must mirror writeToParcel; a null tag list written with writeStringList comes back
     * as null from createStringArrayList.
     */
    public PushTemplate(Parcel in) {
        count = in.readInt();
        enabled = in.readByte() != 0;
        tags = in.createStringArrayList();
        action = in.readParcelable(ReportPacket.class.getClassLoader());
        json = in.readString();
    }

    public static final Creator<PushTemplate> CREATOR = new Creator<PushTemplate>() {
        @Override
        public PushTemplate createFromParcel(Parcel in) {
            return new PushTemplate(in);
        }

        @Override
        public PushTemplate[] newArray(int size) {
            return new PushTemplate[size];
        }
    };

    public int getCount(){return count;}

    public boolean getEnabled(){return enabled;}

    public List<String> getTags(){return tags;}

    public ReportPacket getAction(){return action;}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString(){
        return StringDecoder._se_v1("").intern() + count +
                StringDecoder._se_v1("").intern() + enabled +
                StringDecoder._se_v1("").intern() + tags +
                StringDecoder._se_v1("").intern() + action +
                StringDecoder._se_v1("").intern() + json + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeStringList(tags);
        dest.writeParcelable(action, flags);
        dest.writeString(json);
    }
}
