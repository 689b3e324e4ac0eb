package unnamed;

import java.nio.ByteBuffer;

/** An encoded sample: its bytes, time and codec flags, and what releases its buffer once written. */
public final class Sample {
    private final ByteBuffer buffer;
    private final long timeUs;
    private final int flags;
    private final Release releaseCallback;

    public Sample(ByteBuffer buffer, long timeUs, int flags, Release releaseCallback) {
        this.buffer = buffer;
        this.timeUs = timeUs;
        this.flags = flags;
        this.releaseCallback = releaseCallback;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public long getTimeUs() {
        return timeUs;
    }

    public int getFlags() {
        return flags;
    }

    public Release getReleaseCallback() {
        return releaseCallback;
    }

    /** Releases the sample's buffer. */
    public interface Release {
        void invoke();
    }
}
