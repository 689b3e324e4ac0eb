/*
 * Carries the push id and alias read from the value object. The push id has a setter but no getter
 * here, so it only appears through toString.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

/** Result of an alias command: the push id and the alias. */
public class SubAliasStatus extends BasicPushStatus {
    private String pushId;
    private String alias;

    public SubAliasStatus() {
    }

    public SubAliasStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) {
        // Missing keys leave these fields null rather than holding empty strings.
        pushId = value.optString("pushId", null);
        alias = value.optString("alias", null);
    }

    public void setPushId(String pushId) { this.pushId = pushId; }

    public String getAlias() { return alias; }

    public void setAlias(String alias) { this.alias = alias; }

    @Override
    public String toString() {
        return super.toString() + "{pushId=" + pushId + ", alias=" + alias + "}";
    }
}
