package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.otaliastudios.transcoder.common.TrackType;

import java.nio.ByteBuffer;

/** Where the transcoder writes the output tracks (a MediaMuxer-backed sink on a device); the engine hands one in. */
public interface Muxer {
    void setTrackFormat(TrackType trackType, MediaFormat format);

    void writeSample(TrackType trackType, ByteBuffer buffer, MediaCodec.BufferInfo info);
}
