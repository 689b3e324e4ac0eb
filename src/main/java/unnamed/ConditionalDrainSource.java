/*
 * Lets a caller that polls isDrained be told the source is finished early. Every other call goes
 * unchanged to the wrapped delegate, and isDrained checks the condition before asking the
 * delegate. The wrapper keeps no state beyond the two references set in the constructor, so
 * initialize, selectTrack, readTrack and the rest must still be called in whatever order the
 * delegate itself requires.
 */
package unnamed;

import android.media.MediaFormat;

import apkmanager.stringen.v1.StringDecoder;

import com.otaliastudios.transcoder.common.TrackType;

/**
 * Wraps another source and delegates every call to it, except that {@link #isDrained()}
 * also returns true as soon as the condition yields true.
 */
public final class ConditionalDrainSource implements DataSource {

    /**
     * Invoked again on every isDrained call and never cached, so its answer may change from one
     * poll to the next.
     */
    public final Condition<Boolean> condition;

    /**
     * Receives every call; this wrapper adds no behaviour to any method other than isDrained.
     */
    public final DataSource delegate;

    public ConditionalDrainSource(DataSource delegate, Condition<Boolean> condition) {
        Preconditions.checkNotNullParameter(delegate, StringDecoder._se_v1("").intern());
        Preconditions.checkNotNullParameter(condition, StringDecoder._se_v1("").intern());
        this.delegate = delegate;
        this.condition = condition;
    }

    @Override
    public long getDurationUs() {
        return this.delegate.getDurationUs();
    }

    @Override
    public int getOrientation() {
        return this.delegate.getOrientation();
    }

    @Override
    public long getPositionUs() {
        return this.delegate.getPositionUs();
    }

    @Override
    public void readTrack(DataSource.Chunk chunk) {
        Preconditions.checkNotNullParameter(chunk, StringDecoder._se_v1("").intern());
        this.delegate.readTrack(chunk);
    }

    @Override
    public void initialize() {
        this.delegate.initialize();
    }

    @Override
    public void selectTrack(TrackType trackType) {
        Preconditions.checkNotNullParameter(trackType, StringDecoder._se_v1("").intern());
        this.delegate.selectTrack(trackType);
    }

    @Override
    public MediaFormat getTrackFormat(TrackType trackType) {
        Preconditions.checkNotNullParameter(trackType, StringDecoder._se_v1("").intern());
        return this.delegate.getTrackFormat(trackType);
    }

    @Override
    public boolean canReadTrack(TrackType trackType) {
        Preconditions.checkNotNullParameter(trackType, StringDecoder._se_v1("").intern());
        return this.delegate.canReadTrack(trackType);
    }

    @Override
    public boolean isDrained() {
        // The condition is tested first, so once it yields true the delegate's isDrained is not
        // consulted at all, and the source reports drained even while the delegate still holds
        // unread samples.
        if (this.condition.invoke().booleanValue()) {
            return true;
        }
        return this.delegate.isDrained();
    }

    @Override
    public void deinitialize() {
        this.delegate.deinitialize();
    }

    @Override
    public void releaseTrack(TrackType trackType) {
        Preconditions.checkNotNullParameter(trackType, StringDecoder._se_v1("").intern());
        this.delegate.releaseTrack(trackType);
    }

    @Override
    public double[] getLocation() {
        return this.delegate.getLocation();
    }

    @Override
    public boolean isInitialized() {
        return this.delegate.isInitialized();
    }

    @Override
    public long seekTo(long desiredPositionUs) {
        // Seeking is forwarded unchanged and does not reset the condition, so if the condition
        // already yields true the source still reports drained after a seek.
        return this.delegate.seekTo(desiredPositionUs);
    }
}
