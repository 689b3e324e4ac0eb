/*
 * Builds FLV script-tag data by hand with DataOutputStream, which writes big-endian. Each test
 * passes the bytes through ByteArrayReader to the reader's c method and then checks getDurationUs,
 * getKeyFrameTimes and getKeyFrameFilePositions.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** The script tag's name and its keys are hidden strings, so the metadata is written under empty names here. */
public class FlvMetadataReaderTest {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    /**
     * A name is a 16-bit length followed by the name's characters, one byte each.
     */
    private void name(String name) throws IOException {
        out.writeShort(name.length());
        out.writeBytes(name);
    }

    private void scriptTagHeader() throws IOException {
        // Type 2, a string holding the tag's name, then type 8, an array with one entry whose key
        // follows.
        out.writeByte(2);
        name("");
        out.writeByte(8);
        out.writeInt(1);
        name("");
    }

    @Test
    public void durationIsReadFromTheMetadataArray() throws IOException {
        scriptTagHeader();
        out.writeByte(0);
        // A number (type 0) of 12.5 seconds, read as 12,500,000 microseconds.
        out.writeDouble(12.5);
        FlvMetadataReader reader = new FlvMetadataReader();

        assertFalse(reader.c(new ByteArrayReader(bytes.toByteArray()), 0));
        assertEquals(12_500_000L, reader.getDurationUs());
    }

    @Test
    public void keyFrameTimesBecomeMicrosecondsAndPositionsStayBytes() throws IOException {
        scriptTagHeader();
        // An object (type 3) with one key whose value is an array (type 10) of two numbers, 1.5
        // and 3.0, closed by the end marker 9.
        out.writeByte(3);
        name("");
        out.writeByte(10);
        out.writeInt(2);
        out.writeByte(0);
        out.writeDouble(1.5);
        out.writeByte(0);
        out.writeDouble(3.0);
        name("");
        out.writeByte(9);
        FlvMetadataReader reader = new FlvMetadataReader();

        reader.c(new ByteArrayReader(bytes.toByteArray()), 0);
        assertArrayEquals(new long[]{1_500_000L, 3_000_000L}, reader.getKeyFrameTimes());
        // Times are scaled to microseconds, 1.5 s to 1,500,000, while positions from the same
        // values are cut to whole bytes, 1.5 to 1.
        assertArrayEquals(new long[]{1L, 3L}, reader.getKeyFrameFilePositions());
    }

    @Test
    public void aTagThatIsNotTheMetadataTagIsSkipped() throws IOException {
        out.writeByte(2);
        // A tag name other than the metadata tag's.
        name("onCuePoint");
        FlvMetadataReader reader = new FlvMetadataReader();

        assertFalse(reader.c(new ByteArrayReader(bytes.toByteArray()), 0));
        assertEquals(0, reader.getKeyFrameTimes().length);
    }
}
