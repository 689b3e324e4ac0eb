/*
 * Closes streams and deletes files without throwing. A null closeable or a missing file is
 * skipped, and an IOException on close or a false result from File.delete is only logged at error
 * level, with tag and message strings from StringDecoder.
 */
package unnamed;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {
    
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            }
            catch (IOException ex) {
                String tag = StringDecoder.decode("").intern();
                String message = StringDecoder.decode("").intern();
                Log.e(tag, message);
            }
        }
    }
    
    public static void closeInputStream(InputStream inputStream) {
        IoUtils.closeQuietly(inputStream);
    }
    
    public static void closeOutputStream(OutputStream outputStream) {
        IoUtils.closeQuietly(outputStream);
    }
    
    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            // File.delete returns false for a directory that still holds entries, so such a
            // directory stays in place and only a log line follows.
            boolean success = file.delete();
            
            if (!success) {
                String tag = StringDecoder.decode("").intern();
                String message = StringDecoder.decode("").intern();
                Log.e(tag, message);
            }
        }
    }
}
