/*
 * Round-trips values through StreamUtil's writers and readers, and checks how FilePathResolver
 * handles a plain file Uri. The stream test writes a short, a deflated block and a string, then
 * reads them back in the same order. Each reader takes only its own bytes, so the values have to
 * be read back in the order they were written.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StreamAndFileHelpersTest {
    @Test
    public void deflatedBlocksAndLittleEndianValuesReadBackAsWritten() throws Exception {
        byte[] text = "hello hello hello".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtil.writeShort(out, 0xBEEF);
        StreamUtil.writeDeflated(out, text);
        StreamUtil.writeString(out, "é");

        InputStream in = new ByteArrayInputStream(out.toByteArray());
        assertEquals(0xBEEF, StreamUtil.readUnsignedShort(in));
        // A deflated block starts with two unsigned ints, the uncompressed size and then the
        // compressed size, which readInflated needs to rebuild the text.
        int size = (int) StreamUtil.readUnsignedInt(in);
        int compressed = (int) StreamUtil.readUnsignedInt(in);
        assertArrayEquals(text, StreamUtil.readInflated(in, compressed, size));
        // readString takes a byte count, and utf8Length gives 2 for "é", a two-byte character in
        // UTF-8.
        assertEquals("é", StreamUtil.readString(in, StreamUtil.utf8Length("é")));
        // The stream is now empty, so asking for one more byte throws IllegalStateException rather
        // than returning short.
        assertThrows(IllegalStateException.class, () -> StreamUtil.readFully(in, 1));
    }

    @Test
    public void aPlainFileUriFallsBackToACopyWhichStopsAtTheHiddenTempFilePrefix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "picked.txt");
        Files.write(file.toPath(), "x".getBytes(StandardCharsets.UTF_8));
        Uri uri = Uri.fromFile(file);

        // For a file Uri getDocumentPath gives null, and getPath's fallback copy then fails with
        // IllegalArgumentException.
        assertEquals(null, new FilePathResolver().getDocumentPath(app, uri));
        assertThrows(IllegalArgumentException.class, () -> new FilePathResolver().getPath(app, uri));
    }
}
