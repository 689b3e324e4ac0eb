/*
 * Stores cached values as encrypted, Base64-encoded rows keyed by a string, with the time of
 * writing. saveEntry serializes with DeviceUtils.toBytes, encrypts through SecureCryptTools and
 * replaces the row. queryEntry reverses those steps into a CacheEntry. Encodings longer than
 * 2087152 characters go to a file in the app cache directory, and the row keeps a marker string.
 * Both methods derive that file name the same way, so they must change together.
 */
package com.getui.gtc.dim.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.H391b5708;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.crypt.SecureCryptTools;
import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.dim.device2.DeviceUtils;
import com.getui.gtc.dim.device2.LogUtils;
import com.getui.gtc.dim.store.CacheEntry;

import java.io.File;

public class CacheTable extends AbstractTable {

    @Override // com.getui.gtc.base.db.AbstractTable
    public String createSql() {
        return H391b5708._se_v1("").intern();
    }

    @Override // com.getui.gtc.base.db.AbstractTable
    public String getTableName() {
        return H391b5708._se_v1("").intern();
    }

    /**
     * Returns null when no row matches or when any step (query, file read, decryption,
     * deserialization) throws, since the Throwable is only logged.
     */
    public final CacheEntry queryEntry(String key) {
        String valueColumn = H391b5708._se_v1("").intern();
        String timeColumn = H391b5708._se_v1("").intern();
        CacheEntry entry = null;
        Cursor cursor = null;
        try {
            // String.valueOf turns a null key into the text "null", so a null key looks up that
            // literal.
            cursor = getReadableDatabase().query(H391b5708._se_v1("").intern(), new String[]{timeColumn, valueColumn}, H391b5708._se_v1("").intern(), new String[]{String.valueOf(key)}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                String string = cursor.getString(cursor.getColumnIndex(valueColumn));
                long timestamp = cursor.getLong(cursor.getColumnIndex(timeColumn));
                cursor.close();
                // oversized values are kept in a cache file named after the key's digest
                if (!TextUtils.isEmpty(string) && string.equals(H391b5708._se_v1("").intern())) {
                    // The name is the hex digest of the key plus a fixed suffix, computed exactly
                    // as in saveEntry, so a value written to file is found again.
                    File file = new File(GtcProvider.context().getCacheDir(), CryptTools.digestToHexString(H391b5708._se_v1("").intern(), (key + H391b5708._se_v1("").intern()).getBytes()));
                    if (file.exists()) {
                        string = new String(DeviceUtils.readFileBytes(file));
                    }
                }
                byte[] decrypt = SecureCryptTools.getInstance().decrypt(Base64.decode(string, Base64.DEFAULT));
                // The timestamp is the one written by saveEntry, not the time of this read.
                entry = new CacheEntry(DeviceUtils.fromBytes(decrypt), timestamp);
            }
        } catch (Throwable th) {
            LogUtils.logWarn(th);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entry;
    }

    /**
     * Returns true only when replace gives a row id other than -1; any Throwable is logged and
     * yields false.
     */
    public final boolean saveEntry(String key, Object value) {
        try {
            String encodeToString = Base64.encodeToString(SecureCryptTools.getInstance().encrypt(DeviceUtils.toBytes(value)), Base64.DEFAULT);
            // values too large for a row go to a cache file; the row keeps a marker
            if (encodeToString.length() > 2087152L) {
                DeviceUtils.writeBytesToFile(encodeToString.getBytes(), new File(GtcProvider.context().getCacheDir(), CryptTools.digestToHexString(H391b5708._se_v1("").intern(), (key + H391b5708._se_v1("").intern()).getBytes())));
                encodeToString = H391b5708._se_v1("").intern();
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put(H391b5708._se_v1("").intern(), key);
            // Milliseconds since the epoch at write time, later returned as the entry timestamp.
            contentValues.put(H391b5708._se_v1("").intern(), Long.valueOf(System.currentTimeMillis()));
            contentValues.put(H391b5708._se_v1("").intern(), encodeToString);
            return replace(null, contentValues) != -1L;
        } catch (Throwable th) {
            LogUtils.logWarn(th);
            return false;
        }
    }
}
