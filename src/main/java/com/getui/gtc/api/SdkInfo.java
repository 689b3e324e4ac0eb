/*
 * Carries what a module reports about itself as fixed values. The Builder collects the name,
 * version, app id, client id and config URL in any order, and build copies them into a new SdkInfo
 * whose getters only read them. A value that was never set stays null.
 */
package com.getui.gtc.api;

import java.util.HashMap;
import java.util.Map;

/** What a module tells the gtc core about itself: its name, version, app id, client id, the config server URL and its stubs. */
public final class SdkInfo {
    private final String moduleName;
    private final String version;
    private final String appid;
    private final String cid;
    private final String psUrl;

    /**
     * The values are copied when the object is made, so setting the builder again after build
     * changes later SdkInfo objects, not this one.
     */
    private SdkInfo(Builder builder) {
        this.moduleName = builder.moduleName;
        this.version = builder.version;
        this.appid = builder.appid;
        this.cid = builder.cid;
        this.psUrl = builder.psUrl;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getVersion() {
        return version;
    }

    public String getAppid() {
        return appid;
    }

    public String getCid() {
        return cid;
    }

    public String getPsUrl() {
        return psUrl;
    }

    /**
     * Each setter returns the same builder so calls can be chained, and one builder can build
     * several SdkInfo objects.
     */
    public static final class Builder {
        private String moduleName;
        private String version;
        private String appid;
        private String cid;
        private String psUrl;
        private final Map<String, Boolean> stubs = new HashMap<>();

        public Builder moduleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder appid(String appid) {
            this.appid = appid;
            return this;
        }

        public Builder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder psUrl(String psUrl) {
            this.psUrl = psUrl;
            return this;
        }

        public Builder addStub(String name, boolean enabled) {
            stubs.put(name, enabled);
            return this;
        }

        public SdkInfo build() {
            return new SdkInfo(this);
        }
    }
}
