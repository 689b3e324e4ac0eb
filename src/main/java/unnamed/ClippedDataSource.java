package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * The part of a source between two times, in microseconds; an end of 0 reads to the end. Cutting at those times is the
 * codec's work, which the transcode engine stand-in lacks: it reads the whole source.
 */
public class ClippedDataSource implements MediaSource {
    private final UriSource source;
    private final long startUs;
    private final long endUs;

    public ClippedDataSource(UriSource source, long startUs, long endUs) {
        this.source = source;
        this.startUs = startUs;
        this.endUs = endUs;
    }

    @Override
    public InputStream open() throws IOException {
        return source.open();
    }
}
