package unnamed;

import android.media.MediaFormat;

import com.otaliastudios.transcoder.common.TrackType;

/** A media data source of the transcoder pipeline. */
public interface DataSource {
    /** Duration in microseconds. */
    long getDurationUs();

    int getOrientation();

    /** Position in microseconds. */
    long getPositionUs();

    /** Reads the next chunk of the selected track into the chunk. */
    void readTrack(Chunk chunk);

    void initialize();

    /** Selects the track. */
    void selectTrack(TrackType trackType);

    /** The track's format. */
    MediaFormat getTrackFormat(TrackType trackType);

    /** Whether the next chunk belongs to the track. */
    boolean canReadTrack(TrackType trackType);

    /** Whether every selected track has been read. */
    boolean isDrained();

    /** Releases the source. */
    void deinitialize();

    /** Releases the track. */
    void releaseTrack(TrackType trackType);

    /** The location, latitude and longitude, or null. */
    double[] getLocation();

    /** Whether it is initialized. */
    boolean isInitialized();

    long seekTo(long desiredPositionUs);

    /** A chunk read from a track. */
    final class Chunk {
    }
}
