/*
 * A read-only content provider. openFile maps a content URI to a file through CacheUriHelper and
 * opens it for reading, while query, insert, delete and update do nothing. The static getLocalFile
 * finds the same file by name without needing a provider instance.
 */
package com.huawei.hms.update.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.huawei.hms.availableupdate.CacheUriHelper;

import java.io.File;
import java.io.FileNotFoundException;

/** Serves downloaded update packages from the app's cache directory as content URIs, so that an installer can read them. */
public class UpdateProvider extends ContentProvider {
    /**
     * Gets its context only in onCreate, so openFile relies on onCreate having run first.
     */
    private final CacheUriHelper helper = new CacheUriHelper();

    /** The file under the cache directory where an update package of that name is kept. */
    public static File getLocalFile(Context context, String name) {
        // Builds a fresh helper because this static method has no provider instance whose helper
        // it could reuse.
        CacheUriHelper cache = new CacheUriHelper();
        cache.setContext(context);
        return cache.resolveFile(name);
    }

    @Override
    public boolean onCreate() {
        helper.setContext(getContext());
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = helper.toFile(uri);
        // A URI that the helper cannot map to a file is reported as the FileNotFoundException that
        // openFile declares, with the URI text as its message.
        if (file == null) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        // Opened read-only whatever mode the caller passes, so no caller can write to the package
        // through this provider.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported with the APK MIME type, whatever file it names.
        return "application/vnd.android.package-archive";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
