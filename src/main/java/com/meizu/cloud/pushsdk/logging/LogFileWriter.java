/*
 * Writes log lines into one file per formatted date under a given directory, running each line
 * through LogEncoder before appending it. openLogFile must come before writeLine, and close after
 * it; writeLine does nothing while no writer is open. Creating a new file also prunes the
 * directory to the seven most recently modified matching files.
 */
package com.meizu.cloud.pushsdk.logging;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

class LogFileWriter {
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode("").intern());
    private final LogEncoder encoder = new LogEncoder(StringDecoder.decode("").intern());
    /**
     * Null from close until the next openLogFile; writeLine checks it before writing.
     */
    private BufferedWriter writer;

    public LogFileWriter() {}

    public void close() throws IOException {
        if (this.writer != null) {
            this.writer.flush();
            this.writer.close();
            // Resetting to null makes a second close a no-op and stops writes until the next open.
            this.writer = null;
        }
    }

    public void deleteOldLogs(File dir) {
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String suffix = StringDecoder.decode("").intern();
                return pathname.getName().endsWith(suffix);
            }
        });
        // listFiles returns null when the directory cannot be listed; nothing is deleted then.
        if (files == null) {
            return;
        }
        int numToKeep = 7;
        if (files.length <= numToKeep) {
            return;
        }
        // Newest first, so everything past numToKeep is the oldest
        Arrays.sort(files, new FileComparator());
        // With 10 matching files sorted newest first, indices 7 to 9 (the three oldest) are
        // deleted; failed deletes are ignored.
        for (int i = numToKeep; i < files.length; i++) {
            files[i].delete();
        }
    }

    public class FileComparator implements Comparator<File> {
        public int compareByLastModified(File f1, File f2) {
            // Only the sign of the long difference is used, so a newer f1 sorts before f2 without
            // casting to int.
            long diff = f1.lastModified() - f2.lastModified();
            if (diff > 0) {
                return -1;
            }
            return diff == 0 ? 0 : 1;
        }

        @Override
        public int compare(File lhs, File rhs) {
            return compareByLastModified(lhs, rhs);
        }
    }

    public void openLogFile(String logsDir) throws IOException {
        File dir = new File(logsDir);
        // The directory must already exist or be creatable; otherwise the IOException below is
        // thrown.
        if (dir.exists() || dir.mkdirs()) {
            String dateStr = this.dateFormat.format(new Date());
            String suffix = StringDecoder.decode("").intern();
            File logFile = new File(logsDir, dateStr + suffix);
            // Pruning runs only when a new file is actually created, not on every flush into an
            // existing file.
            if (!logFile.exists()) {
                if (logFile.createNewFile()) {
                    deleteOldLogs(dir);
                } else {
                    String tag = StringDecoder.decode("").intern();
                    String msg = StringDecoder.decode("").intern() + dateStr + StringDecoder.decode("").intern();
                    Log.e(tag, msg);
                }
            }
            // Append mode keeps the lines of earlier flushes to the same file.
            this.writer = new BufferedWriter(new FileWriter(logFile, true));
            return;
        }
        String errorMsg = StringDecoder.decode("").intern() + logsDir + StringDecoder.decode("").intern();
        throw new IOException(errorMsg);
    }

    public void writeLine(String prefix, String message, String suffix) throws IOException {
        if (this.writer != null) {
            String sep = StringDecoder.decode("").intern();
            String raw = prefix + message + sep + suffix;
            // Uses the platform default charset before encoding.
            byte[] bytes = raw.getBytes();
            String enc = this.encoder.encode(bytes);
            this.writer.write(enc);
            String lineSuffix = StringDecoder.decode("").intern();
            this.writer.write(lineSuffix);
        }
    }
}
