/*
 * Base statistics record whose common fields are turned into a JSONObject by toJson. The OS
 * version and device id are filled in when the object is built. CountRecord and EventRecord
 * override toJson, call this version first and then add their own keys. toJsonString then
 * serialises whichever override is in effect.
 */
package com.xiaomi.stats.model;

import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.ib;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRecord {
    public int eventType;
    public int sdkVersionCode;
    public String eventName;
    public String appVersion;
    public String channel;
    /**
     * Joins the release name and the incremental build with a separator string taken from
     * StringDecoder.
     */
    public String osVersion = Build.VERSION.RELEASE + StringDecoder.decode("").intern() + Build.VERSION.INCREMENTAL;
    private String deviceId = ib.c();

    /**
     * Each key comes from StringDecoder. A JSONException is logged and turned into a null result,
     * and the subclasses check for that null.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode("").intern(), eventType);
            jsonObject.put(StringDecoder.decode("").intern(), sdkVersionCode);
            jsonObject.put(StringDecoder.decode("").intern(), eventName);
            jsonObject.put(StringDecoder.decode("").intern(), osVersion);
            jsonObject.put(StringDecoder.decode("").intern(), deviceId);
            jsonObject.put(StringDecoder.decode("").intern(), appVersion);
            jsonObject.put(StringDecoder.decode("").intern(), channel);
            return jsonObject;
        } catch (JSONException e) {
            com.xiaomi.channel.commonutils.logger.b.a(e);
            return null;
        }
    }

    /**
     * Calls toJson through virtual dispatch, so subclass fields are included. It returns an empty
     * string instead of null when building the JSON failed.
     */
    public String toJsonString() {
        JSONObject jsonObject = toJson();
        if (jsonObject == null) {
            return "";
        }
        return jsonObject.toString();
    }
}
