package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

/** What a GRS lookup is for: the app's name and the service, registration and issue countries. */
public class GrsBaseInfo {
    private String appName;
    private String serCountry;
    private String regCountry;
    private String issueCountry;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSerCountry() {
        return serCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public String getRegCountry() {
        return regCountry;
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    /**
     * The lookup's query parameters: the given app name (else this info's, when withAppName), the countries set, and
     * the package name when withPackageName.
     */
    public String getGrsReqParamJoint(boolean withPackageName, boolean withAppName, String name, Context context) {
        StringBuilder joint = new StringBuilder();
        append(joint, "appName", !TextUtils.isEmpty(name) ? name : (withAppName ? appName : null));
        append(joint, "ser_country", serCountry);
        append(joint, "reg_country", regCountry);
        append(joint, "issue_country", issueCountry);
        if (withPackageName && context != null) {
            append(joint, "packageName", context.getPackageName());
        }
        return joint.toString();
    }

    /** The key of this lookup among others, for its pending query and throttling. */
    public String getGrsParasTag(boolean withPackageName, boolean withAppName, Context context) {
        return getGrsReqParamJoint(withPackageName, withAppName, null, context);
    }

    private static void append(StringBuilder joint, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            if (joint.length() > 0) {
                joint.append('&');
            }
            joint.append(key).append('=').append(value);
        }
    }
}
