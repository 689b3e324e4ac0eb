/*
 * Immutable video target settings, made only through a TargetBuilder from forMaxSize or forSize.
 * build copies the builder's fields into final fields, so the builder can keep being changed and
 * built again without affecting targets already built.
 */
package unnamed;

/** The video that a transcode makes: a bound on its size, its bit rate, frame rate and key-frame interval. */
public final class TranscodeTarget {
    /**
     * Zero when the target began with forSize, just as width and height are zero when it began
     * with forMaxSize.
     */
    public final int maxSize;
    public final int width;
    public final int height;
    public final long bitRate;
    public final int frameRate;
    public final float keyFrameInterval;

    private TranscodeTarget(TargetBuilder builder) {
        maxSize = builder.maxSize;
        width = builder.width;
        height = builder.height;
        bitRate = builder.bitRate;
        frameRate = builder.frameRate;
        keyFrameInterval = builder.keyFrameInterval;
    }

    /** The longer side is at most maxSize. */
    public static TargetBuilder forMaxSize(int maxSize) {
        TargetBuilder builder = new TargetBuilder();
        builder.maxSize = maxSize;
        return builder;
    }

    public static TargetBuilder forSize(int width, int height) {
        TargetBuilder builder = new TargetBuilder();
        builder.width = width;
        builder.height = height;
        return builder;
    }

    public static final class TargetBuilder {
        private int maxSize;
        private int width;
        private int height;
        private long bitRate;
        /**
         * Defaults for both start methods unless overridden: frame rate 30 and key-frame interval
         * 3.0. The bit rate stays 0 unless it is set.
         */
        private int frameRate = 30;
        private float keyFrameInterval = 3.0F;

        public TargetBuilder setKeyFrameInterval(float keyFrameInterval) {
            this.keyFrameInterval = keyFrameInterval;
            return this;
        }

        public TargetBuilder setBitRate(long bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public TargetBuilder setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public TranscodeTarget build() {
            return new TranscodeTarget(this);
        }
    }
}
