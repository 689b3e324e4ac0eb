// Stand-in for the device's media codecs and muxer, which a transcode needs and this host lacks. It does the file work it can:
// it writes the source's bytes to the output as they are, reports progress by bytes, and stops when its thread is interrupted.
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class TranscodeEngine {
    interface Progress {
        void report(double progress);
    }

    private TranscodeEngine() {
    }

    static void transcode(MediaSource source, String outputPath, AudioStrategy audio, TranscodeTarget video, Progress progress)
            throws IOException, InterruptedException {
        try (InputStream in = source.open(); OutputStream out = new FileOutputStream(outputPath)) {
            long total = Math.max(1, in.available());
            long done = 0;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                out.write(buffer, 0, read);
                done += read;
                progress.report(Math.min(1.0, (double) done / total));
            }
        }
    }
}
