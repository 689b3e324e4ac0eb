package com.getui.gtc.dim;

/** Asks for one device dimension by name; an expired cached value may stand in when the collector gives nothing. */
public final class DimRequest {
    public final String key;
    public final boolean useExpiredCacheForReserve;

    private DimRequest(Builder builder) {
        this.key = builder.key;
        this.useExpiredCacheForReserve = builder.useExpiredCacheForReserve;
    }

    public static final class Builder {
        private String key;
        private boolean useExpiredCacheForReserve;

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder useExpiredCacheForReserve(boolean useExpiredCacheForReserve) {
            this.useExpiredCacheForReserve = useExpiredCacheForReserve;
            return this;
        }

        public DimRequest build() {
            return new DimRequest(this);
        }
    }
}
