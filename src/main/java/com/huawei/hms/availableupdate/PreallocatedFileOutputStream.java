/*
 * An OutputStream over a RandomAccessFile whose length is set to the requested size at
 * construction. Writes land at the current file pointer, which seek moves, so callers can fill the
 * file at chosen offsets.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class PreallocatedFileOutputStream extends OutputStream {
    public RandomAccessFile file;

    public PreallocatedFileOutputStream(File target, int size) throws IOException {
        String logMessage = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        try {
            this.file = new RandomAccessFile(target, StringDecoder._se_v1("").intern());
            // setLength grows or truncates the file to exactly size bytes. If this fails, the open
            // file is closed before the exception is rethrown.
            this.file.setLength(size);
        } catch (FileNotFoundException e) {
            HMSLog.e(tag, logMessage);
            // An open failure leaves the field null, so nothing needs closing before rethrowing.
            throw e;
        } catch (IOException e2) {
            IOUtils.closeQuietly(this.file);
            HMSLog.e(tag, logMessage);
            throw e2;
        }
    }

    public void seek(long pos) throws IOException {
        if (this.file != null) {
            this.file.seek(pos);
        }
    }

    @Override // java.io.OutputStream, java.io.Closeable, java.lang.AutoCloseable
    public void close() throws IOException {
        if (this.file != null) {
            this.file.close();
        }
    }

    @Override // java.io.OutputStream
    public void write(int oneByte) throws IOException {
        // A single byte is routed through the array write so both paths share the null check.
        write(new byte[]{(byte) oneByte}, 0, 1);
    }

    @Override // java.io.OutputStream
    public void write(byte[] buffer, int offset, int count) throws IOException {
        // Each write advances the file pointer by count. A later seek is needed to write anywhere
        // other than directly after the previous bytes.
        if (this.file != null) {
            this.file.write(buffer, offset, count);
        }
    }
}
