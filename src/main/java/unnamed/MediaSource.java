package unnamed;

import java.io.IOException;
import java.io.InputStream;

/** A media input for a transcode. */
public interface MediaSource {
    InputStream open() throws IOException;
}
