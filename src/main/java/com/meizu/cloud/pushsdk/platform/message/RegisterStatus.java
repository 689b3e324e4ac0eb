/*
 * Carries the push id and its expiry, either read from the value object or set by hand on a status
 * built with the no-argument constructor.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

/** Result of a register command: the push id and its lifetime in seconds. */
public class RegisterStatus extends BasicPushStatus {
    private String pushId;
    private int expireTime;

    public RegisterStatus() {
    }

    public RegisterStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) {
        pushId = value.optString("pushId", null);
        // A missing expireTime reads as 0, which cannot be told apart from an expiry of zero
        // seconds.
        expireTime = value.optInt("expireTime");
    }

    public String getPushId() { return pushId; }

    public void setPushId(String pushId) { this.pushId = pushId; }

    public int getExpireTime() { return expireTime; }

    public void setExpireTime(int expireTime) { this.expireTime = expireTime; }

    @Override
    public String toString() {
        return super.toString() + "{pushId=" + pushId + ", expireTime=" + expireTime + "}";
    }
}
