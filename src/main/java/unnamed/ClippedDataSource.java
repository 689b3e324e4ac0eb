package unnamed;

import java.io.IOException;
import java.io.InputStream;

/** The part of a source between two times, in microseconds; an end of 0 reads to the end. */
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

    @Override
    public long getStartUs() {
        return startUs;
    }

    @Override
    public long getEndUs() {
        return endUs;
    }
}
