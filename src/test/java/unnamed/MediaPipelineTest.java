/*
 * Exercises two pieces of the transcoding pipeline with test doubles in place of real codecs.
 * TrackWriter passes a track format and then each sample to a Muxer. ConditionalDrainSource wraps
 * a DataSource and answers the drained check itself once its condition holds. RecordingMuxer turns
 * each muxer call into one string, so the order and content of the calls can be compared directly.
 * A dynamic proxy plays the DataSource and logs the name of every method that reaches it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.otaliastudios.transcoder.common.TrackType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MediaPipelineTest {
    /**
     * Muxer that writes nothing and keeps one readable log line per call, in call order, for the
     * assertions to index.
     */
    private static final class RecordingMuxer implements Muxer {
        final List<String> calls = new ArrayList<>();

        @Override
        public void setTrackFormat(TrackType trackType, MediaFormat format) {
            calls.add("format " + trackType + " " + format.getString(MediaFormat.KEY_MIME));
        }

        @Override
        public void writeSample(TrackType trackType, ByteBuffer buffer, MediaCodec.BufferInfo info) {
            calls.add("sample " + trackType + " " + info.offset + "/" + info.size + " at " + info.presentationTimeUs + " flags " + info.flags);
        }
    }

    @Test
    public void trackWriterHandsFormatAndSamplesToTheMuxerAndKeepsOnlyTheEndFlagAtTheEnd() {
        RecordingMuxer muxer = new RecordingMuxer();
        TrackWriter writer = new TrackWriter(muxer, TrackType.AUDIO);
        // The format reaches the writer's channel before any sample, which is why the muxer log
        // starts with the format line at index 0.
        writer.getChannel().handleFormat(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2));
        AtomicInteger released = new AtomicInteger();
        // Ten-byte buffer positioned at 2, so each sample covers offset 2 and 8 remaining bytes,
        // as the expected "2/8" shows.
        ByteBuffer buffer = ByteBuffer.wrap(new byte[10]);
        buffer.position(2);

        // Flags 1|2 = 3 reach the muxer unchanged on a data step; every sample's release callback
        // bumps the counter, so two steps leave it at 2.
        StepResult<VoidValue> first = writer.step(new StepResult.Data<>(new Sample(buffer, 1000, 1 | 2, released::incrementAndGet)), false);
        // Here the flags are 1|4 = 5 but the muxer receives 4: on the last step only the
        // end-of-stream bit (4 in MediaCodec) is kept and the key-frame bit 1 is dropped.
        StepResult<VoidValue> last = writer.step(new StepResult.EndOfStream<>(new Sample(buffer, 2000, 1 | 4, released::incrementAndGet)), true);

        // Only the step that was given EndOfStream with the last flag true returns EndOfStream.
        assertFalse(first instanceof StepResult.EndOfStream);
        assertTrue(last instanceof StepResult.EndOfStream);
        assertEquals(2, released.get());
        assertEquals("format AUDIO audio/mp4a-latm", muxer.calls.get(0));
        assertEquals("sample AUDIO 2/8 at 1000 flags 3", muxer.calls.get(1));
        assertEquals("sample AUDIO 2/8 at 2000 flags 4", muxer.calls.get(2));
    }

    @Test
    public void conditionalDrainSourceReportsDrainedOnceItsConditionHoldsAndDelegatesTheRest() {
        List<String> delegated = new ArrayList<>();
        // The proxy answers false for boolean methods, 42 for long ones and null otherwise. It
        // logs each method name, so the test can see which calls reached the delegate.
        DataSource delegate = (DataSource) Proxy.newProxyInstance(DataSource.class.getClassLoader(), new Class<?>[]{DataSource.class}, (proxy, method, args) -> {
            delegated.add(method.getName());
            if (method.getReturnType() == boolean.class) {
                return false;
            }
            return method.getReturnType() == long.class ? 42L : null;
        });
        AtomicBoolean stop = new AtomicBoolean(false);
        ConditionalDrainSource source = new ConditionalDrainSource(delegate, stop::get);

        // While the condition is false, isDrained is forwarded and the proxy's false comes back.
        assertFalse(source.isDrained());
        assertEquals(42L, source.seekTo(7));
        stop.set(true);
        // Once the condition holds, isDrained answers true on its own, so the log still holds only
        // the first isDrained and the seekTo.
        assertTrue(source.isDrained());
        assertEquals(List.of("isDrained", "seekTo"), delegated);
    }
}
