/*
 * Assembles a URL string from baseUrl by optionally appending PushConfig.urlSuffix and then the
 * current session id, each after a joiner chosen by whether a decoded marker already occurs in the
 * text. The withSuffix and withSession flags decide which parts build adds, and they can be set
 * through enableSuffix and enableSession or directly. baseUrl must be set before build is called
 * with either flag on.
 */
package com.igexin.push.core.action2;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.CoreController;
import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.BaseActionBean;

public final class UrlBuilder extends BaseActionBean {
    public String baseUrl;
    public boolean withSuffix;
    public boolean withSession;
    public String suffix;

    private void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    private String getBaseUrl() {
        return baseUrl;
    }

    private void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    private boolean isWithSuffix() {
        return withSuffix;
    }

    private void enableSuffix() {
        withSuffix = true;
    }

    private boolean isWithSession() {
        return withSession;
    }

    private void enableSession() {
        withSession = true;
    }

    private String getSuffix() {
        return suffix;
    }

    /**
     * The suffix is appended first, so when both flags are on, the marker test for the session
     * joiner runs on the URL that already includes the suffix. A null session id skips the session
     * part and its joiner entirely.
     */
    public final String build() {
        String result = this.baseUrl;
        // The joiner used depends on whether the marker already appears in the url.
        String marker = StringDecoder.decode("").intern();
        if (this.withSuffix) {
            // The test is indexOf greater than 0, so a marker at index 0 counts as absent, and a
            // URL that begins with the marker takes the else joiner.
            if (result.indexOf(marker) > 0) {
                result = result + StringDecoder.decode("").intern();
            } else {
                result = result + StringDecoder.decode("").intern();
            }
            result += PushConfig.urlSuffix;
        }
        if (this.withSession) {
            CoreController.Holder.getInstance();
            String sessionId = CoreController.getSessionId();
            if (sessionId != null) {
                if (result.indexOf(marker) > 0) {
                    result = result + StringDecoder.decode("").intern();
                } else {
                    result = result + StringDecoder.decode("").intern();
                }
                result += sessionId;
            }
        }
        return result;
    }
}
