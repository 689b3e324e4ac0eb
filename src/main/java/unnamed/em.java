package unnamed;

import android.media.MediaFormat;

import com.otaliastudios.transcoder.common.TrackType;

/** A media data source of the transcoder pipeline, under its shrunk member names. */
public interface em {
    /** Duration in microseconds. */
    long g();

    int getOrientation();

    /** Position in microseconds. */
    long h();

    /** Reads the next chunk of the selected track into the chunk. */
    void i(a chunk);

    void initialize();

    /** Selects the track. */
    void j(TrackType trackType);

    /** The track's format. */
    MediaFormat k(TrackType trackType);

    /** Whether the next chunk belongs to the track. */
    boolean l(TrackType trackType);

    /** Whether every selected track has been read. */
    boolean m();

    /** Releases the source. */
    void n();

    /** Releases the track. */
    void o(TrackType trackType);

    /** The location, latitude and longitude, or null. */
    double[] p();

    /** Whether it is initialized. */
    boolean q();

    long seekTo(long desiredPositionUs);

    /** A chunk read from a track. */
    final class a {
    }
}
