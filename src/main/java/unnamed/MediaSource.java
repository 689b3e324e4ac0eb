package unnamed;

import java.io.IOException;
import java.io.InputStream;

/** A media input for a transcode, with the part of its timeline to read. */
public interface MediaSource {
    InputStream open() throws IOException;

    /** Start of the part to read, in microseconds. */
    long getStartUs();

    /** End of the part to read, in microseconds; 0 for the end of the media. */
    long getEndUs();
}
