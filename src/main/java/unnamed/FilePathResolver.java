/*
 * Turns an Android Uri into a filesystem path string. getPath first tries getDocumentPath, which
 * handles document Uris by provider authority and also handles plain content and file Uris,
 * querying the content resolver through getDataColumn where a column lookup is needed. When that
 * yields null, copyToTempFile streams the Uri's content into a new file in the cache directory and
 * returns that file's path. The authority, scheme, separator and column strings come from
 * StringDecoder at each use.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FilePathResolver {

    /**
     * Reads 4 KiB chunks until read returns -1 and writes only the count actually read, so the
     * last partial chunk is not padded; neither stream is closed here.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4 * 1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }
    /**
     * Returns the first row's value of the single projected column, or null when the query gives
     * no cursor or no rows; getColumnIndexOrThrow throws IllegalArgumentException if the column is
     * absent.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {

        Cursor cursor = null;
        final String column = (StringDecoder._se_v1("").intern());
        final String[] projection = {
                column
        };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            // The cursor is closed whether the method returns a value, returns null or throws.
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    public static String copyToTempFile(Context context, Uri uri) {
        // Open an InputStream for the URI
        InputStream in = null;
        OutputStream out = null;
        File outputFile = null;
        // success becomes true only after a full copy. A null stream from openInputStream, an
        // IOException or a failed close of the output leaves it false, so null is returned.
        boolean success = false;
        try {
            in = context.getContentResolver().openInputStream(uri);
            outputFile = File.createTempFile((StringDecoder._se_v1("").intern()), (StringDecoder._se_v1("").intern()), context.getCacheDir());
            out = new FileOutputStream(outputFile);
            if (in != null) {
                copy(in, out);
                success = true;
            }
        } catch (IOException ignore) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                    // An incompletely written copy is not reported
                    success = false;
                }
            }
        }
        return success ? outputFile.getPath() : null;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return (StringDecoder._se_v1("").intern())
                .equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return (StringDecoder._se_v1("").intern())
                .equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return (StringDecoder._se_v1("").intern()).equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return (StringDecoder._se_v1("").intern()).equals(uri.getAuthority());
    }

    @SuppressLint("NewApi")
    public final String getDocumentPath(Context context, Uri uri) {
        // Document Uris are checked against one authority after another. Any other authority, or
        // an external-storage id whose type prefix does not match, falls through to the final
        // null.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // The id is split into a type prefix and a remainder, and split[1] must exist for
                // the path to be built.
                final String[] split = docId.split((StringDecoder._se_v1("").intern()));
                final String type = split[0];
                if ((StringDecoder._se_v1("").intern())
                        .equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + (StringDecoder._se_v1("").intern()) + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);

                // The downloads id is parsed as a long and appended to a base content Uri. A
                // non-numeric id gives NumberFormatException and so null, while an empty id falls
                // through to the final null.
                if (!TextUtils.isEmpty(id)) {
                    try {
                        final Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse(StringDecoder._se_v1("").intern()), Long.valueOf(id));

                        return getDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split((StringDecoder._se_v1("").intern()));
                final String type = split[0];

                Uri contentUri = null;
                // Only three type prefixes map to a MediaStore table. Any other type leaves
                // contentUri null, so null is returned without querying.
                if ((StringDecoder._se_v1("").intern()).equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ((StringDecoder._se_v1("").intern()).equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ((StringDecoder._se_v1("").intern()).equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                final String selection = (StringDecoder._se_v1("").intern());
                final String[] selectionArgs = {
                        split[1]
                };

                return contentUri == null ? null : getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if ((StringDecoder._se_v1("").intern()).equalsIgnoreCase(uri.getScheme())) {
            // A non-document Uri with this scheme returns its last path segment directly when it
            // has the checked authority, and is otherwise queried for the data column.
            if (isGooglePhotosUri(uri)) {
                return uri.getLastPathSegment();
            }
            return getDataColumn(context, uri, null, null);
        } else if ((StringDecoder._se_v1("").intern()).equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * A null direct path triggers the temp-copy fallback, so the returned path may name a cache
     * file; null is returned only if that copy fails too.
     */
    public String getPath(final Context context, final Uri uri) {
        final String documentPath = getDocumentPath(context, uri);
        if (documentPath == null) {
            return copyToTempFile(context, uri);
        } else {
            return documentPath;
        }
    }
}
