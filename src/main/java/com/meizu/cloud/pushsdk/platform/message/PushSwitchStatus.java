/*
 * Reads the two switch flags from the status's value object, which the BasicPushStatus constructor
 * passes to parseValue while parsing.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

/** Result of a switch query: whether notification and pass-through messages are on. */
public class PushSwitchStatus extends BasicPushStatus {
    private boolean switchNotificationMessage;
    private boolean switchThroughMessage;

    public PushSwitchStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) {
        // optBoolean gives false for a missing or non-boolean key, so a value object without a
        // flag reads as switched off.
        switchNotificationMessage = value.optBoolean("notification");
        switchThroughMessage = value.optBoolean("through");
    }

    public boolean isSwitchNotificationMessage() { return switchNotificationMessage; }

    public boolean isSwitchThroughMessage() { return switchThroughMessage; }
}
