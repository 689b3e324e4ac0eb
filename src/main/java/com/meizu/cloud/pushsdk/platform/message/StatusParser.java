package com.meizu.cloud.pushsdk.platform.message;

/** Reads a status from the JSON that a status Intent carries. */
public class StatusParser {
    public static RegisterStatus parseRegisterStatus(String json) {
        return new RegisterStatus(json);
    }

    public static SubAliasStatus parseSubAliasStatus(String json) {
        return new SubAliasStatus(json);
    }

    public static PushSwitchStatus parsePushSwitchStatus(String json) {
        return new PushSwitchStatus(json);
    }
}
