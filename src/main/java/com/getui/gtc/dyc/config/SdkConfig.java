/*
 * Holds one business product's access parameters so they can be passed between components as a
 * Parcel: app id, key, secret, tag, region, channel, server URL, expiry and a listener. Callers
 * normally assemble it with the nested SdkConfigBuilder, whose build() copies the builder's fields
 * into the private constructor. The Parcel constructor and writeToParcel are the other path in and
 * out, and they must keep the same field order. Setters allow later changes to a built instance.
 * The callback travels only through the builder or setCallback, never through the Parcel.
 */
package com.getui.gtc.dyc.config;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.H391b5708;

/**
 * 各推送业务产品的接入参数
 */
public class SdkConfig implements Parcelable {
    /**
     * Required by the Parcelable contract: the framework uses this creator to rebuild instances
     * through the Parcel constructor and to allocate arrays of them.
     */
    public static final Parcelable.Creator<SdkConfig> CREATOR = new Parcelable.Creator<SdkConfig>() {

        @Override
        public SdkConfig createFromParcel(Parcel source) {
            return new SdkConfig(source);
        }

        @Override
        public SdkConfig[] newArray(int size) {
            return new SdkConfig[size];
        }
    };
        /**
         * 结构体名字
         */
        public static final String SDK_CONFIG_NAME = "sdkconfig";
        private String appId;
        private String appKey;
        private String appSecret;
        private String serverUrl;
        private String region;

    /**
     * Reads fields in exactly the order writeToParcel writes them: appId, appKey, appSecret, tag,
     * region, channelId, serverUrl, then expireTime as a long. Reordering either side shifts every
     * later value into the wrong field. callback is not read, so a config rebuilt from a Parcel
     * has a null callback.
     */
    public SdkConfig(Parcel source) {
        appId = source.readString();
        appKey = source.readString();
        appSecret = source.readString();
        tag = source.readString();
        this.region = source.readString();
        channelId = source.readString();
        this.serverUrl = source.readString();
        expireTime = source.readLong();
    }

        private String channelId;
        private String tag;
        private long expireTime;
        private ConfigListener callback;

        /**
         * 通过传入builder 来创建新的业务类型
         *
         * @param builder
         */
        private SdkConfig(SdkConfigBuilder builder) {
            // Copies every builder field except channelId, which the builder does not hold, so a
            // freshly built config has a null channelId until setChannelId is called.
            appId = builder.appId;
            appKey = builder.appKey;
            appSecret = builder.appSecret;
            serverUrl = builder.serverUrl;
            region = builder.region;
            tag = builder.tag;
            expireTime = builder.expireTime;
            callback = builder.callback;
        }

    /**
     * 返回AppId
     *
     * @return
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 设置AppId
     *
     * @param appId
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 返回AppKey
     *
     * @return
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * 设置AppKey
     *
     * @param appKey
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * 返回App密钥
     *
     * @return
     */
    public String getAppSecret() {
        return appSecret;
    }

    /**
     * 设置密钥
     *
     * @param appSecret
     */
    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

        /**
         * 返回服务端地址
         *
         * @return
         */
        public String getServerUrl() {
            return serverUrl;
        }

        /**
         * 设置服务端地址
         *
         * @param serverUrl
         */
        public void setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
        }

    /**
     * 返回区域
     *
     * @return
     */
    public String getRegion() {
        return region;
    }

    /**
     * 设置区域
     *
     * @param region
     */
    public void setRegion(String region) {
        this.region = region;
    }

        /**
         * 返回渠道标识
         *
         * @return
         */
        public String getChannelId() {
            return channelId;
        }

        /**
         * 设置渠道标识
         *
         * @param channelId
         */
        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

    /**
     * 返回标识
     *
     * @return
     */
    public String getTag() {
        return tag;
    }

    /**
     * 设置标识
     *
     * @param tag
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

        /**
         * 返回过期时间
         *
         * @return
         */
        public long getExpireTime() {
            return expireTime;
        }

        /**
         * 设置过期时间
         *
         * @param expireTime
         */
        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        /**
         * 返回callback
         *
         * @return
         */
        public ConfigListener getCallback() {
            return callback;
        }

        /**
         * 设置callback
         *
         * @param callback
         */
        public void setCallback(ConfigListener callback) {
            this.callback = callback;
        }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors or other special objects; every
        // written field is a string or a long.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order field for field; callback
        // is not written.
        dest.writeString(appId);
        dest.writeString(appKey);
        dest.writeString(appSecret);
        dest.writeString(tag);
        dest.writeString(this.region);
        dest.writeString(channelId);
        dest.writeString(this.serverUrl);
        dest.writeLong(this.expireTime);
    }

    /**
         * Builder创建config
         */
        public static class SdkConfigBuilder {
            // 默认过期时间为12个小时
            private long expireTime = 12 * 60 * 60 * 1000;
            private String tag;
            private String appId;
            private String appKey;
            private String appSecret;
            private String region;
            /**
             * The default server address comes from H391b5708._se_v1 and is interned. It stays in
             * effect unless serverUrl(...) is called, and passing null there replaces it with
             * null.
             */
            private String serverUrl = H391b5708._se_v1("").intern();
            private ConfigListener callback;

            /**
             * 设置AppId
             *
             * @param appId
             * @return
             */
            public SdkConfigBuilder appId(String appId) {
                // Each builder setter stores its argument unchanged, with no null or empty check,
                // and returns this so calls can be chained before build(). Required fields are
                // checked later, in SdkConfigApi.isValid.
                this.appId = appId;
                return this;
            }

            /**
             * 设置AppKey
             *
             * @param appKey
             * @return
             */
            public SdkConfigBuilder appKey(String appKey) {
                this.appKey = appKey;
                return this;
            }

            /**
             * 设置密钥
             *
             * @param appSecret
             * @return
             */
            public SdkConfigBuilder appSecret(String appSecret) {
                this.appSecret = appSecret;
                return this;
            }

            /**
             * 设置区域
             *
             * @param region
             * @return
             */
            public SdkConfigBuilder region(String region) {
                this.region = region;
                return this;
            }

            /**
             * 设置服务端地址
             *
             * @param serverUrl
             * @return
             */
            public SdkConfigBuilder serverUrl(String serverUrl) {
                this.serverUrl = serverUrl;
                return this;
            }

            /**
             * 设置业务类型标识
             *
             * @param tag
             * @return
             */
            public SdkConfigBuilder tag(String tag) {
                this.tag = tag;
                return this;
            }

            /**
             * 设置过期时间
             *
             * @param expireTime
             * @return
             */
            public SdkConfigBuilder expireTime(long expireTime) {
                // Overrides the default of 12 * 60 * 60 * 1000 = 43,200,000 ms. That product is
                // computed in int arithmetic and stays well below Integer.MAX_VALUE before
                // widening to long. The argument is stored without a range check, so zero or
                // negative values pass through to the built config.
                this.expireTime = expireTime;
                return this;
            }

            /**
             * 设置监听器
             *
             * @param callback
             * @return
             */
            public SdkConfigBuilder callback(ConfigListener callback) {
                this.callback = callback;
                return this;
            }

        /**
         * 构造业务类型
         *
         * @return
         */
        public SdkConfig build() {
            // Each call creates a new SdkConfig from the builder's current values, so one builder
            // can produce several configs. The callback reference is shared with every config
            // built.
            return new SdkConfig(this);
        }
        }
}
