/*
 * Tests UriQueryTask, which reads a service address from a content provider and stores it in
 * CacheManager under the service key. It also tests AssetServerUrlProvider's fallbacks when
 * nothing is configured. AddressProvider is registered under the authority store.address and
 * answers every query with one row.
 */
package com.huawei.updatesdk.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.huawei.updatesdk.core.cache.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UriQueryTaskTest {
    /** The store app's provider of service addresses; its column name is the hidden one ("" at run time). */
    public static class AddressProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as ready for queries.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {""});
            cursor.addRow(new Object[] {"https://update.example/" + uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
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

    @Test
    public void providerAddressIsCachedUnderTheServiceKey() {
        Robolectric.setupContentProvider(AddressProvider.class, "store.address");
        String url = new UriQueryTask("content://store.address/key1", "key1").doInBackground();
        assertEquals("https://update.example/key1", url);
        // The address is also cached under the service key, with a cache time above zero.
        assertEquals(url, CacheManager.getInstance().getCacheValue("key1"));
        assertTrue(CacheManager.getInstance().getCacheTime("key1") > 0);
        // An authority with no registered provider gives null, and so does an empty URI.
        assertNull(new UriQueryTask("content://no.such.provider/key2", "key2").doInBackground());
        assertNull(new UriQueryTask("", "key3").doInBackground());
    }

    @Test
    public void serverUrlFallsBackToTheDefaultThatStopsAtHiddenAssetName() {
        AssetServerUrlProvider provider = new AssetServerUrlProvider();
        // No service country is set: the default URL is read from an asset whose name is hidden, so it is empty.
        assertEquals("", provider.getUrl(RuntimeEnvironment.getApplication()));
        // No service key is set: nothing is looked up.
        provider.fetchUrlAsync();
        assertNull(provider.getServiceKey());
    }
}
