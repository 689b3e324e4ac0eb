/*
 * Builds and launches one transcode. forOutput gives a Builder that gathers a source, audio
 * strategy, video target and listener, and start submits a single job to a shared worker thread.
 * That job calls TranscodeEngine.transcode and relays each progress value, then completion,
 * cancellation or failure, to the listener by posting onto the main looper. Jobs from every
 * builder share the one executor, so they run one after another in submission order.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Starts a transcode into an output file on a worker thread; the listener hears of it on the main thread. */
public final class MediaTranscoder {
    /**
     * One thread for the whole process, so a second start waits until the earlier transcode's job
     * has ended.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private MediaTranscoder() {
    }

    public static Builder forOutput(String outputPath) {
        return new Builder(outputPath);
    }

    public static final class Builder {
        private final String outputPath;
        private MediaSource source;
        private AudioStrategy audioStrategy = new PassThroughAudio();
        /**
         * Default video target: the longer side is bounded at 720, with TargetBuilder's frame rate
         * of 30 and key-frame interval of 3.0, and a bit rate left at 0.
         */
        private TranscodeTarget videoTarget = TranscodeTarget.forMaxSize(720).build();
        private TranscodeListener listener;

        private Builder(String outputPath) {
            this.outputPath = outputPath;
        }

        public Builder addDataSource(MediaSource source) {
            this.source = source;
            return this;
        }

        public Builder setAudioStrategy(AudioStrategy audioStrategy) {
            this.audioStrategy = audioStrategy;
            return this;
        }

        public Builder setVideoTarget(TranscodeTarget videoTarget) {
            this.videoTarget = videoTarget;
            return this;
        }

        public Builder setListener(TranscodeListener listener) {
            this.listener = listener;
            return this;
        }

        public Future<Void> start() {
            // The handler is bound to the main looper whatever thread calls start, so every
            // listener call below runs on the main thread.
            Handler main = new Handler(Looper.getMainLooper());
            return EXECUTOR.submit(() -> {
                try {
                    TranscodeEngine.transcode(source, outputPath, audioStrategy, videoTarget,
                            progress -> main.post(() -> listener.onProgress(progress)));
                    // Reached only when transcode returns without throwing, and the success code
                    // passed on is always 0.
                    main.post(() -> listener.onCompleted(0));
                } catch (InterruptedException e) {
                    // An interrupt, as from cancelling the returned Future with interruption, is
                    // reported as a cancel rather than a failure. This catch must stay ahead of
                    // the general Exception one or it would never be reached.
                    main.post(listener::onCanceled);
                } catch (Exception e) {
                    main.post(() -> listener.onFailed(e));
                }
                // Exceptions caught above are not rethrown, so the Future's get yields null for a
                // failed job as well as for a finished one.
                return null;
            });
        }
    }
}
