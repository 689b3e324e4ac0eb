package com.google.android.exoplayer2.extractor.flv;

import unnamed.ByteArrayReader;
import unnamed.TrackOutputStub;

/**
 * Stand-in for ExoPlayer's FLV tag payload reader (package-private in the served artifact, with other member names):
 * a reader parses a tag's header (b) and payload (c) into its track output.
 */
public abstract class TagPayloadReader {
    protected final TrackOutputStub output;

    protected TagPayloadReader(TrackOutputStub output) {
        this.output = output;
    }

    /** Parses the tag header; false when the tag is to be skipped. */
    public abstract boolean b(ByteArrayReader data);

    /** Parses the tag payload at the time. */
    public abstract boolean c(ByteArrayReader data, long timeUs);
}
