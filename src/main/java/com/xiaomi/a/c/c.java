/*
 * Stores event records in per-event-type files and later reads those files back, handing their
 * decoded text to sendLines. Records passed to a(BaseRecord) are grouped by event type in the map
 * installed by a(HashMap). b() drains each group through appendRecords, which writes each record
 * as a marker, a length and a payload under a file lock, and then clears the map. a() gathers
 * files through aq, reads each one with readRecords under a lock, sends the result and deletes the
 * file. Nothing is queued or written until a(HashMap) has supplied a non-null map.
 */
package com.xiaomi.a.c;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.b;
import com.xiaomi.push.am;
import com.xiaomi.push.aq;
import com.xiaomi.push.d;
import com.xiaomi.push.ga;
import com.xiaomi.push.jd;
import com.xiaomi.stats.model.BaseRecord;
import com.xiaomi.stats.model.EventRecord;
import com.xiaomi.stats.upload.StatsManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class c implements a {
    public Context context;
    /**
     * Maps the event type, as a string, to records waiting for b(); null until a(HashMap) assigns
     * the caller's own map, which this class then mutates.
     */
    private HashMap<String, ArrayList<BaseRecord>> pendingRecords;

    public c(Context context) {
        this.context = context;
    }

    /**
     * Returns null for empty input. When eventSwitch is on, it needs a non-empty key string and a
     * non-empty password derived from it, and the bytes pass through ga.a and Base64 decoding
     * before am.b; crypto exceptions are logged and give null. When the switch is off, the bytes
     * go straight to am.b.
     */
    private String decrypt(byte[] decryptObject) {
        if(decryptObject.length > 0) {
            if(StatsManager.getInstance(this.context).getConfig().eventSwitch) {
                String keyString = aq.a(this.context);
                if(TextUtils.isEmpty(keyString)) {
                    return null;
                }

                byte[] password = aq.a(keyString);
                if(password != null && password.length > 0) {
                    try {
                        return am.b(Base64.decode(ga.a(password, decryptObject), Base64.NO_WRAP));
                    }
                    catch(InvalidAlgorithmParameterException | NoSuchAlgorithmException | InvalidKeyException
                            | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e) {
                        b.a(e);
                        return null;
                    }
                }

                return null;
            }

            return am.b(decryptObject);
        }

        return null;
    }

    // Reads records stored as: 4-byte magic, 4-byte length, payload; stops at the first malformed entry.
    private List<String> readRecords(String fileName) {
        List<String> records = new ArrayList<>();
        byte[] header = new byte[4];
        byte[] lengthBytes = new byte[4];
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(fileName));
            while(true) {
                // A short read of the header counts as corruption and is not retried.
                int read = inputStream.read(header);
                // End of file between entries is the normal way out of the loop.
                if(read == -1) {
                    break;
                }

                String headerError = StringDecoder._se_v1("").intern();
                // Any entry that does not start with the marker stops reading, but the records
                // already collected are kept.
                if(read != 4 || d.a(header) != -573785174) {
                    b.d(headerError);
                    break;
                }

                int lengthRead = inputStream.read(lengthBytes);
                if(lengthRead == -1) {
                    break;
                }

                if(lengthRead != 4) {
                    b.d(StringDecoder._se_v1("").intern());
                    break;
                }

                int length = d.a(lengthBytes);
                // The payload length must be 1 to 4096, the same bound appendRecords uses when
                // writing; for example, a decoded length of 0 or 5000 ends reading here.
                if(length > 0 && length <= 4096) {
                    byte[] data = new byte[length];
                    if(inputStream.read(data) != length) {
                        b.d(StringDecoder._se_v1("").intern());
                        break;
                    }

                    String record = this.decrypt(data);
                    // A payload that fails to decrypt is skipped while reading continues, because
                    // the entry framing is still intact.
                    if(!TextUtils.isEmpty(record)) {
                        records.add(record);
                    }

                    continue;
                }

                b.d(StringDecoder._se_v1("").intern());
                break;
            }
        }
        catch(Exception e) {
            // An I/O error ends reading; the partial list is still returned and the stream is
            // closed in finally.
            b.a(e);
        }
        finally {
            jd.a(inputStream);
        }

        return records;
    }

    private static void releaseLock(RandomAccessFile file, FileLock lock) {
        // Only a valid lock is released, and a failed release is only logged; the file is passed
        // to jd.a even when no lock was taken.
        if(lock != null && lock.isValid()) {
            try {
                lock.release();
            }
            catch(IOException e) {
                b.a(e);
            }
        }

        jd.a(file);
    }

    // Appends the records to the first writable file; returns the records left over when that file fills up.
    private BaseRecord[] appendRecords(BaseRecord[] records) {
        // records[0] must be non-null, which b() checks first. Its event type alone picks the file
        // name, so the batch must share one type, as b() groups them.
        BaseRecord firstRecord = records[0];
        File externalFilesDir = this.context.getExternalFilesDir(StringDecoder._se_v1("").intern());
        String eventType = String.valueOf(firstRecord.eventType);
        String fileName = null;
        if(externalFilesDir != null) {
            String basePath = externalFilesDir.getAbsolutePath() + File.separator + eventType;
            // Tries the names basePath0 through basePath99 and takes the first one aq.a accepts.
            // If none is accepted, or there is no external directory, the method returns null and
            // the batch is not written.
            for(int i = 0; i < 100; ++i) {
                String candidate = basePath + i;
                if(aq.a(this.context, candidate)) {
                    fileName = candidate;
                    break;
                }
            }
        }

        if(TextUtils.isEmpty(fileName)) {
            return null;
        }

        RandomAccessFile lockFile = null;
        BufferedOutputStream outputStream = null;
        FileLock lock = null;
        try {
            File lockFileHandle = new File(fileName + StringDecoder._se_v1("").intern());
            jd.b(lockFileHandle);
            lockFile = new RandomAccessFile(lockFileHandle, StringDecoder._se_v1("").intern());
            // The lock is taken on a separate sibling file, not the data file, and lock() blocks
            // until it is granted.
            lock = lockFile.getChannel().lock();
            // Opened in append mode so entries from earlier calls stay in the file.
            outputStream = new BufferedOutputStream(new FileOutputStream(new File(fileName), true));
            int written = 0;
            for(int index = 0; index < records.length; ++index) {
                BaseRecord record = records[index];
                if(record != null) {
                    byte[] data = this.encrypt(record.toJsonString());
                    // Encodings that are null, empty or over 4096 bytes are logged and skipped,
                    // which keeps every written entry readable by readRecords.
                    if(data != null && data.length > 0 && data.length <= 4096) {
                        // aq.a is rechecked before each write. For example, with 10 records and
                        // the check failing at index 6, records 6 to 9 are returned, and b()
                        // passes them to a new call that searches the file names again.
                        if(!aq.a(this.context, fileName)) {
                            int remaining = records.length - index;
                            BaseRecord[] rest = new BaseRecord[remaining];
                            System.arraycopy(records, index, rest, 0, remaining);
                            return rest;
                        }

                        // Each entry is flushed on its own, so a later failure leaves only
                        // complete entries in the file.
                        outputStream.write(d.a(-573785174));
                        outputStream.write(d.a(data.length));
                        outputStream.write(data);
                        outputStream.flush();
                        ++written;
                    }
                    else {
                        b.d(StringDecoder._se_v1("").intern());
                    }
                }
            }
        }
        catch(Exception e) {
            // After an exception the method still returns null, so b() stops and the rest of the
            // batch is not written.
            b.a(StringDecoder._se_v1("").intern(), e);
        }
        finally {
            jd.a(outputStream);
            releaseLock(lockFile, lock);
        }

        return null;
    }

    /**
     * The reverse of decrypt. With eventSwitch on, the am.c bytes are Base64-encoded and passed to
     * ga.b; this needs a non-empty key, more than one data byte and more than one password byte,
     * otherwise it returns null. With the switch off, the am.c result is returned as is.
     */
    private byte[] encrypt(String str) {
        if(TextUtils.isEmpty(str)) {
            return null;
        }

        if(StatsManager.getInstance(this.context).getConfig().eventSwitch) {
            String keyString = aq.a(this.context);
            byte[] data = am.c(str);
            if(!TextUtils.isEmpty(keyString) && data != null && data.length > 1) {
                byte[] password = aq.a(keyString);
                if(password != null) {
                    try {
                        if(password.length > 1) {
                            return ga.b(password, Base64.encode(data, Base64.NO_WRAP));
                        }
                    }
                    catch(Exception e) {
                        b.a(e);
                    }

                    return null;
                }

                return null;
            }

            return null;
        }

        return am.c(str);
    }

    @Override
    public final void a() {
        String sourceName = StringDecoder._se_v1("").intern();
        String targetName = StringDecoder._se_v1("").intern();
        // aq.a is called with both names before aq.b lists the files for the second name; each
        // file gets its own try, so one failure does not stop the rest.
        aq.a(this.context, sourceName, targetName);
        File[] files = aq.b(this.context, targetName);
        if(files != null && files.length > 0) {
            FileLock lock = null;
            RandomAccessFile lockFile = null;
            File lockFileHandle = null;
            for(File file : files) {
                try {
                    if(file != null) {
                        // Oversized files are dropped and only reported.
                        if(file.length() > 5242880L) {
                            b.d(new StringBuilder(StringDecoder._se_v1("").intern()).append(file.getName()).append(StringDecoder._se_v1("").intern()).append(file.length()).toString());
                            // A file over 5242880 bytes is deleted without being read; instead a
                            // single newEvent record carrying its name and formatted size is sent.
                            String name = file.getName();
                            String size = Formatter.formatFileSize(this.context, file.length());
                            EventRecord event = StatsManager.getInstance(this.context).newEvent(new StringBuilder(StringDecoder._se_v1("").intern()).append(name).append(StringDecoder._se_v1("").intern()).append(size).toString());
                            List<String> list = new ArrayList<>();
                            list.add(event.toJsonString());
                            this.sendLines(list);
                            file.delete();
                        }
                        else {
                            String absolutePath = file.getAbsolutePath();
                            lockFileHandle = new File(absolutePath + StringDecoder._se_v1("").intern());
                            jd.b(lockFileHandle);
                            lockFile = new RandomAccessFile(lockFileHandle, StringDecoder._se_v1("").intern());
                            lock = lockFile.getChannel().lock();
                            // The file is deleted only after sendLines returns; if reading or
                            // sending throws, the file stays for a later run.
                            this.sendLines(this.readRecords(absolutePath));
                            file.delete();
                        }
                    }
                }
                catch(Exception e) {
                    b.a(e);
                }
                finally {
                    if(lock != null && lock.isValid()) {
                        try {
                            lock.release();
                        }
                        catch(IOException e) {
                            b.a(e);
                        }
                    }

                    jd.a(lockFile);
                    // After each file, the lock is released, the RandomAccessFile is closed and
                    // the lock file is deleted.
                    if(lockFileHandle != null) {
                        lockFileHandle.delete();
                    }
                }
            }
        }
    }

    @Override
    public final void a(BaseRecord record) {
        // Non-event records are ignored, and so are all records before a(HashMap) has set the map.
        if(!(record instanceof EventRecord)) {
            return;
        }

        if(this.pendingRecords == null) {
            return;
        }

        BaseRecord eventRecord = (EventRecord)record;
        String eventType = String.valueOf(eventRecord.eventType);
        ArrayList<BaseRecord> records = this.pendingRecords.get(eventType);
        if(records == null) {
            records = new ArrayList<>();
        }

        records.add(eventRecord);
        // A new list is stored the first time a type appears; for an existing list, put just
        // stores the same list again.
        this.pendingRecords.put(eventType, records);
    }

    @Override
    public final void a(HashMap<String, ArrayList<BaseRecord>> recordsByKey) {
        this.pendingRecords = recordsByKey;
    }

    public void sendLines(List<String> records) {
        // a() uses this both for file contents and for the single oversize notice.
        aq.a(this.context, records);
    }

    @Override
    public final void b() {
        if(this.pendingRecords == null) {
            return;
        }

        if(this.pendingRecords.size() > 0) {
            Iterator<String> keys = this.pendingRecords.keySet().iterator();
            while(keys.hasNext()) {
                ArrayList<BaseRecord> records = this.pendingRecords.get(keys.next());
                if(records != null && records.size() > 0) {
                    BaseRecord[] batch = new BaseRecord[records.size()];
                    records.toArray(batch);
                    // appendRecords reads batch[0] without a check, so a batch whose first slot is
                    // null is logged and skipped.
                    if(batch.length == 0 || batch[0] == null) {
                        b.a(StringDecoder._se_v1("").intern());
                        continue;
                    }

                    // Repeats while appendRecords returns leftover records with a non-null first
                    // element; a null result, whether the batch is done, no file was found or an
                    // error occurred, ends the loop.
                    do {
                        batch = this.appendRecords(batch);
                    }
                    while(batch != null && batch.length > 0 && batch[0] != null);
                }
            }
        }

        // The map is cleared even when some records were not written, so those records are
        // dropped.
        this.pendingRecords.clear();
    }
}
