/*
 * Keeps an in-memory list of push message records mirrored to a SQLite table. onLoad fills the
 * list from the table and drops stale or over-retried rows. addEntry, updateEntry and removeById
 * change the list at once, then schedule a DatabaseTask through ScheduleManager to make the same
 * change in the table. addEntry caps the whole list and some record types one by one, while types
 * 2 and 7 replace their oldest entry instead. Payloads are encrypted with PrefsReader before they
 * are written and decrypted on load.
 */
package com.igexin.push.core.jsoncache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.common.util.ScheduleManager;
import com.igexin.base.util.PrefsReader;
import com.igexin.push.config.PushSwitch;
import com.igexin.push.core.action2.PushMessageRecord;
import com.igexin.push.db.DatabaseTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageCache implements CacheListener {

    private static volatile MessageCache instance;
    /**
     * A CopyOnWriteArrayList lets the loops below iterate while other threads add or remove
     * records, without a ConcurrentModificationException. It keeps insertion order, so the first
     * match of a type is the earliest one added.
     */
    public final List<PushMessageRecord> entries = new CopyOnWriteArrayList<>();
    private static final String EMPTY_STRING = "";
    /**
     * Once the list holds this many records, addEntry stops accepting records of any type except 2
     * and 7.
     */
    private static final int MAX_ENTRIES = 318;
    private static final int MAX_TYPE3_ENTRIES = 300;

    private MessageCache() {
    }

    private int countByType(byte type) {
        int n = 0;
        for (PushMessageRecord rec : entries) {
            if (rec.type == type) {
                n++;
            }
        }
        return n;
    }

    /**
     * Builds the row for one record under decoded column keys. It returns null for a null record,
     * which removeById passes on when the id is not cached. The payload is turned into
     * platform-default bytes and encrypted before it is stored.
     */
    public static ContentValues toContentValues(PushMessageRecord record) {

        if (record == null) {
            return null;
        }

        ContentValues values = new ContentValues();

        Long id = record.id;
        values.put(StringDecoder.decode("").intern(), id);

        String data = record.payload;
        byte[] dataBytes = data.getBytes();
        byte[] encryptDataBytes = PrefsReader.encrypt(dataBytes);
        values.put(StringDecoder.decode("").intern(), encryptDataBytes);

        Byte type = record.type;
        values.put(StringDecoder.decode("").intern(), type);
        Long timeStamp = record.time;
        values.put(StringDecoder.decode("").intern(), timeStamp);
        Integer retryCount = record.retryCount;
        values.put(StringDecoder.decode("").intern(), retryCount);
        return values;
    }

    /**
     * Double-checked locking: the volatile field makes the new instance visible to other threads
     * once it is assigned.
     */
    public static MessageCache getInstance() {
        if (instance == null) {
            synchronized (MessageCache.class) {
                if (instance == null) {
                    instance = new MessageCache();
                }
            }
        }
        return instance;
    }

    /**
     * Updates the timestamp and the retry count in memory first, then schedules an update of the
     * row matched by id. It returns false, and touches no database, when no cached record has this
     * id.
     */
    public boolean updateEntry(final long id, long timeMillis) {
        PushMessageRecord rec = findById(id);
        if (rec != null) {
            rec.time = timeMillis;
            rec.retryCount++;
            ScheduleManager.getInstance().schedule(new DatabaseTask(toContentValues(rec)) {
                @Override
                public final void execute() {
                    this.database.update(StringDecoder.decode("").intern(), this.values, StringDecoder.decode("").intern(), new String[]{String.valueOf(id)});
                }
            }, true, true);
            return true;
        }

        return false;
    }

    /**
     * Entries keep insertion order, so the first record of the type is the oldest one added.
     * Removing it with sync true makes room for the new record. Any throwable is swallowed, so
     * addEntry still goes on.
     */
    private void evictOldestOfType(byte type) {
        try {
            PushMessageRecord oldest = null;
            for (PushMessageRecord rec : entries) {
                if (rec.type == type) {
                    oldest = rec;
                    break;
                }
            }
            if (oldest != null) {
                removeById(oldest.id, true);
            }
        } catch (Throwable t) {
        }
    }

    private List<PushMessageRecord> getEntries() {
        return entries;
    }

    public final PushMessageRecord findById(long id) {
        for (PushMessageRecord rec : entries) {
            if (rec.id == id) {
                return rec;
            }
        }

        return null;
    }

    /**
     * The delete is scheduled even when the id is not in memory, which lets onLoad purge rows it
     * never cached. The sync argument sets the two scheduling flags as (sync, !sync).
     */
    public final void removeById(final long id, boolean sync) {
        PushMessageRecord record = findById(id);
        if (record != null) {
            entries.remove(record);
        }

        ScheduleManager.getInstance().schedule(new DatabaseTask(toContentValues(record)) {
            @Override
            public final void execute() {
                this.database.delete(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), new String[]{String.valueOf(id)});
            }
        }, sync, !sync);
    }

    @Override
    public final void onSave(SQLiteDatabase db) {
    }

    @Override
    public final void onLoad(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // Columns are read by position below: 0 is the id, 1 the encrypted payload, 2 the
            // type, 3 the saved time and 4 the retry count.
            cursor = db.query(StringDecoder.decode("").intern(), new String[]{StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern()}, null, null, null, null, null);
            long now = System.currentTimeMillis();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    byte type = (byte) cursor.getInt(2);
                    long savedTime = cursor.getLong(3);
                    int retries = cursor.getInt(4);

                    // drop records older than three days or retried too often
                    if (savedTime != 0 && now - savedTime > 259200000 || retries >= PushSwitch.maxResendCount - 1) {
                        // A saved time of 0 is never treated as stale. Because && binds tighter
                        // than ||, the retry limit applies on its own. For example, with
                        // maxResendCount 5, a row with 4 retries is deleted here even if it is
                        // fresh.
                        removeById(id, true);
                        continue;
                    }

                    // Decrypts the blob in column 1 back into the payload string. Any failure ends
                    // the whole load silently through the catch below, and the rows read so far
                    // stay in the list.
                    PushMessageRecord rec = new PushMessageRecord(id, new String(PrefsReader.decrypt(cursor.getBlob(1))), type, savedTime);
                    rec.retryCount = retries;
                    entries.add(rec);
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public final void onClose() {
    }

    public final void addEntry(final PushMessageRecord message) {
        // A full list rejects every type except 2 and 7. For example, with 318 entries a type 3
        // record is dropped silently. A type 2 record evicts the oldest type 2 entry, if there is
        // one, and is still appended, so the list can grow past 318.
        if (entries.size() >= MAX_ENTRIES && message.type != 2 && message.type != 7) {
            return;
        }
        // Types 3, 5, 6 and 8 are rejected once that type already has 300, 3, 10 or 3 entries. All
        // other types face only the overall cap.
        switch (message.type) {
            case 2:
                evictOldestOfType((byte) 2);
                break;
            case 3:
                if (countByType((byte) 3) >= MAX_TYPE3_ENTRIES) {
                    return;
                }
                break;
            case 5:
                if (countByType((byte) 5) >= 3) {
                    return;
                }
                break;
            case 6:
                if (countByType((byte) 6) >= 10) {
                    return;
                }
                break;
            case 7:
                evictOldestOfType((byte) 7);
                break;
            case 8:
                if (countByType((byte) 8) >= 3) {
                    return;
                }
                break;
        }
        entries.add(message);
        // The row is written with replace, so a record whose id already exists in the table
        // overwrites that row. The in-memory list simply appends it.
        ScheduleManager.getInstance().schedule(new DatabaseTask(toContentValues(message)) {
            @Override
            public final void execute() {
                this.database.replace(StringDecoder.decode("").intern(), null, this.values);
            }
        }, false, true);
    }
}
