package unnamed;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads a video's metadata, and clears the files that the plug-in wrote into its directory. */
public final class MediaInfoReader {
    private final String directoryName;

    public MediaInfoReader(String directoryName) {
        this.directoryName = directoryName;
    }

    /** Path, title, author, size, duration, orientation and file size of the video at path. */
    public JSONObject readInfo(Context context, String path) {
        File file = new File(path);
        JSONObject info = new JSONObject();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, android.net.Uri.fromFile(file));
            info.put("path", path);
            info.put("title", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
            info.put("author", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_AUTHOR));
            info.put("width", parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            info.put("height", parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            info.put("duration", parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            info.put("orientation", parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));
            info.put("filesize", file.length());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing was opened
            }
        }
        return info;
    }

    /** Deletes the files in the plug-in's external directory and answers null. */
    public void process(Context context, MethodChannel.Result result) {
        File dir = context.getExternalFilesDir(directoryName);
        deleteContents(dir);
        result.success(null);
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }

    private static long parseLong(String value) {
        return value == null ? 0 : Long.parseLong(value);
    }
}
