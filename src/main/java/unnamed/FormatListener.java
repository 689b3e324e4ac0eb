package unnamed;

import android.media.MediaFormat;

/** Told the output format of a track. */
public interface FormatListener {
    void handleFormat(MediaFormat format);
}
