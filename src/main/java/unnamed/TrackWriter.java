/*
 * Writes the encoded samples of one track type into a Muxer as a step in a transform chain.
 * handleFormat registers the track's MediaFormat with the muxer. Each step call copies the
 * sample's buffer position, size, time and flags into one reused BufferInfo, writes the sample,
 * and releases it. It then passes on an end-of-stream or data result that carries no value.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;

import apkmanager.stringen.v1.StringDecoder;

import com.otaliastudios.transcoder.common.TrackType;

import java.nio.ByteBuffer;

public final class TrackWriter implements Transformer<Sample, FormatListener, VoidValue, Failure>, FormatListener {
    public final Muxer muxer;
    public final TrackType trackType;
    public final LevelLogger logger;
    /**
     * One instance is overwritten on every step, so its contents hold only for the writeSample
     * call that follows.
     */
    public final MediaCodec.BufferInfo bufferInfo;
    public final TrackWriter self;

    public TrackWriter(Muxer muxer, TrackType type) {
        NullChecks.checkParameter(muxer, StringDecoder._se_v1("").intern());
        NullChecks.checkParameter(type, StringDecoder._se_v1("").intern());
        this.muxer = muxer;
        this.trackType = type;
        self = this;
        logger = new LevelLogger(StringDecoder._se_v1("").intern());
        bufferInfo = new MediaCodec.BufferInfo();
    }

    @Override
    public TrackWriter getChannel() {
        return self;
    }

    @Override
    public void initialize(Failure failure) {
        Transformer.Defaults.initialize(this, failure);
    }

    @Override
    public void handleFormat(MediaFormat format) {
        NullChecks.checkParameter(format, StringDecoder._se_v1("").intern());
        logger.info(StringDecoder._se_v1("").intern() + format + "");
        muxer.setTrackFormat(trackType, format);
    }

    @Override
    public StepResult<VoidValue> step(StepResult.Data<Sample> data, boolean finalStep){
        NullChecks.checkParameter(data, StringDecoder._se_v1("").intern());
        Sample sample = data.getValue();
        ByteBuffer buf = sample.getBuffer();
        long timeUs = sample.getTimeUs();
        int flags = sample.getFlags();
        boolean isEndOfStream = data instanceof StepResult.EndOfStream;
        // At end of stream only flag bit 4 is kept.
        if(isEndOfStream){
            // For example, flags 5 become 4 and flags 1 become 0.
            flags = flags & 4;
        }

        int pos = buf.position();
        int remain = buf.remaining();
        // Offset and size come from the buffer's current position and remaining bytes, so a buffer
        // at position 16 with 100 bytes left is written as offset 16, size 100.
        bufferInfo.set(pos, remain, timeUs, flags);
        muxer.writeSample(trackType, buf, bufferInfo);
        // The sample is released only after writeSample has read its buffer.
        data.getValue().getReleaseCallback().invoke();
        if(isEndOfStream){
            return (StepResult<VoidValue>) (new StepResult.EndOfStream(VoidValue.INSTANCE));
        }else{
            return (StepResult<VoidValue>)(new StepResult.Data(VoidValue.INSTANCE));
        }
    }

    @Override
    public void release() {
        Transformer.Defaults.release(this);
    }
}
