/*
 * Converts between files inside the app's cache directory and URIs whose path is an encoded tag
 * segment followed by the file's path relative to that directory. buildUri canonicalizes a file
 * and hands it to encodeCachePath. toFile reverses this: decodeCachePath checks the tag and
 * re-resolves the rest under the cache directory. Every path method relies on getCacheDir, which
 * reads the context stored by setContext and caches the canonical directory in cacheDir, so
 * setContext has to be called before any of them.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.Checker;

import java.io.File;
import java.io.IOException;

public class CacheUriHelper {
    public Context context;

    public String cacheDir;

    /**
     * Returns null when the file cannot be canonicalized or does not lie under the cache
     * directory.
     */
    public Uri buildUri(File file, String authority) {
        String path = canonicalPathOrNull(file);
        if (path == null) {
            return null;
        }
        String encodedPath = encodeCachePath(path);
        if (encodedPath == null) {
            return null;
        }
        return new Uri.Builder().scheme(StringDecoder.decode("").intern()).authority(authority).encodedPath(encodedPath).build();
    }

    /**
     * Any malformed path, wrong tag or path that resolves outside the cache yields null instead of
     * a file.
     */
    public File toFile(Uri uri) {
        String encodedPath = uri.getEncodedPath();
        if (encodedPath == null) {
            return null;
        }
        String cache = decodeCachePath(encodedPath);
        if (cache == null) {
            return null;
        }
        return canonicalFileOrNull(new File(cache));
    }

    /**
     * Canonicalizing collapses any "." or ".." segments in cachePath; the result is null when
     * there is no cache directory or the path cannot be resolved.
     */
    public File resolveFile(String cachePath) {
        String cache = getCacheDir();
        if (cache == null) {
            return null;
        }
        return canonicalFileOrNull(new File(cache, cachePath));
    }

    /**
     * An IOException from canonicalization is turned into null, so callers treat an I/O failure
     * the same as "no file".
     */
    public static File canonicalFileOrNull(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalFile();
        } catch (IOException ex) {
            return null;
        }
    }

    public static String canonicalPathOrNull(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalPath();
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * The directory is computed once under the lock and then reused; if canonicalization returned
     * null, cacheDir stays null and the next call tries again.
     */
    public final String getCacheDir() {
        Context context = Checker.assertNonNull(this.context, StringDecoder.decode("").intern());
        synchronized (this) {
            if (cacheDir == null) {
                // The external cache directory can be unavailable, in which case the internal
                // files directory is used instead.
                if (context.getExternalCacheDir() != null) {
                    cacheDir = canonicalPathOrNull(context.getExternalCacheDir());
                } else {
                    cacheDir = canonicalPathOrNull(context.getFilesDir());
                }
            }
            return cacheDir;
        }
    }

    public final String encodeCachePath(String path) {
        String cache = getCacheDir();
        if (cache == null) {
            return null;
        }
        // The prefix test is a plain string comparison, so path must already be canonical, as
        // buildUri ensures.
        if (!path.startsWith(cache)) {
            return null;
        }
        // The offset skips one separator unless the cache string already ends with the compared
        // suffix; for an 11-character cache path without that suffix, the offset is 12, so only
        // the text after the separator is kept.
        int offset = cache.endsWith(StringDecoder.decode("").intern()) ? cache.length() : cache.length() + 1;
        // Only the tag is URI-encoded here; the relative remainder is appended as it is.
        return Uri.encode(StringDecoder.decode("").intern()) + "" + path.substring(offset);
    }

    public final String decodeCachePath(String encodedPath) {
        String cache = getCacheDir();
        if (cache == null) {
            return null;
        }

        // Searching from index 1 skips the leading slash, so for "/tag/rest" the tag lies between
        // index 1 and the second slash; with no second slash, null is returned.
        int indexOfSlash = encodedPath.indexOf('/', 1);
        if (indexOfSlash < 0) {
            return null;
        }

        String encodedTag = encodedPath.substring(1, indexOfSlash);
        String tag = Uri.decode(encodedTag);
        if (!StringDecoder.decode("").intern().equals(tag)) {
            return null;
        }

        String encodedSubPath = encodedPath.substring(indexOfSlash + 1);
        String subPath = Uri.decode(encodedSubPath);
        // The decoded remainder is canonicalized against the cache directory before the
        // containment test, so ".." segments are resolved first.
        String path = canonicalPathOrNull(new File(cache, subPath));
        if (path == null) {
            return null;
        }
        // Reject paths that resolve outside the cache directory
        if (!path.startsWith(cache)) {
            return null;
        }
        return path;
    }

    public void setContext(Context context) {
        // Only the first context is kept, and later calls are ignored.
        if (this.context == null) {
            Checker.checkNonNull(context, StringDecoder.decode("").intern());
            this.context = context;
        }
    }
}
