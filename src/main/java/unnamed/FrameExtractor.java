/*
 * Both entry points take one frame from frameAt. frameAt opens the video through a file Uri when a
 * context is given, or by path when none is. It calls getFrameAtTime with no time and scales the
 * frame only when width and height are both positive. extractWithContext answers JPEG bytes at
 * quality 90, and extract writes the same JPEG beside the video. A missing frame is answered as an
 * error coded with the tag.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Takes a video's first frame as a JPEG thumbnail, scaled to the given size (0 keeps the frame's). */
public final class FrameExtractor {
    private final String tag;

    public FrameExtractor(String tag) {
        this.tag = tag;
    }

    /** Answers the thumbnail's JPEG bytes. */
    public void extractWithContext(Context context, String path, int width, int height, MethodChannel.Result result) {
        Bitmap frame = frameAt(context, path, width, height);
        if (frame == null) {
            result.error(tag, "no frame in " + path, null);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        result.success(bytes.toByteArray());
    }

    /** Writes the thumbnail beside the video, as name.jpg, and answers its path. */
    public void extract(String path, int width, int height, MethodChannel.Result result) {
        Bitmap frame = frameAt(null, path, width, height);
        if (frame == null) {
            result.error(tag, "no frame in " + path, null);
            return;
        }
        // Strips the extension only when the last dot lies after the last separator: /a/b.mp4
        // gives /a/b.jpg, while /a.b/video has its dot in a directory name and gives
        // /a.b/video.jpg.
        String name = path.lastIndexOf('.') > path.lastIndexOf(File.separatorChar)
                ? path.substring(0, path.lastIndexOf('.')) : path;
        File out = new File(name + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            result.success(out.getAbsolutePath());
        } catch (IOException e) {
            result.error(tag, e.getMessage(), null);
        }
    }

    private static Bitmap frameAt(Context context, String path, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (context != null) {
                retriever.setDataSource(context, Uri.fromFile(new File(path)));
            } else {
                retriever.setDataSource(path);
            }
            Bitmap frame = retriever.getFrameAtTime();
            if (frame != null && width > 0 && height > 0) {
                frame = Bitmap.createScaledBitmap(frame, width, height, true);
            }
            return frame;
        } catch (RuntimeException e) {
            return null;
        } finally {
            // A failure while releasing is ignored so that it cannot replace the frame or null
            // being returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing was opened
            }
        }
    }
}
