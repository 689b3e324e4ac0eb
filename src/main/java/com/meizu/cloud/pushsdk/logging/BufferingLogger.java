/*
 * Collects log records in memory and writes them in batches to a log file through LogFileWriter,
 * and also echoes each record to Logcat when debug output is on. Each level method builds a
 * LogEntry while holding the buffer's lock. It posts a delayed flush to the main-thread handler if
 * the buffer was empty, and it flushes at once when the buffer reaches its size limit. A flush
 * copies and clears the buffer under that same lock and cancels pending handler callbacks. It then
 * opens the file, writes each entry and closes the writer, usually on one background thread.
 */
package com.meizu.cloud.pushsdk.logging;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;
import com.meizu.cloud.pushsdk.thread.ThreadFactoryBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class BufferingLogger implements LogSink {
    /**
     * A single-thread pool, so asynchronous flushes run one after another instead of using the
     * shared writer at the same time.
     */
    private final ThreadPoolExecutor executor;
    /**
     * Seconds a batch may wait before the timed flush writes it.
     */
    private long flushDelaySeconds = 60;
    /**
     * Entry count at which flushIfFull writes the batch without waiting for the timer.
     */
    private int maxBufferSize = 10;
    private boolean debugEnabled = false;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode("").intern());
    /**
     * The level methods and flush also lock on this list explicitly, so sequences like check, add
     * and size-check, or copy then clear, run as one unit.
     */
    private final List<LogEntry> buffer = Collections.synchronizedList(new ArrayList());
    /**
     * Bound to the main looper, so timed flushes are posted there; flush removes them with
     * removeCallbacksAndMessages(null).
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + StringDecoder.decode("").intern();
    private final LogFileWriter writer = new LogFileWriter();
    /**
     * Captured once per instance; LogEntry puts it into every formatted line.
     */
    private final String pid = String.valueOf(android.os.Process.myPid());

    public BufferingLogger() {
        ThreadFactoryBuilder factory = new ThreadFactoryBuilder().setName(StringDecoder.decode("").intern());
        ThreadPoolExecutor pool = new ThreadPoolExecutor(
            1, 
            1, 
            30, 
            TimeUnit.SECONDS, 
            new LinkedBlockingQueue(), 
            factory.build()
        );
        this.executor = pool;
        // Lets the only worker exit after 30 idle seconds, so no thread is kept between flushes;
        // the next execute starts a new one.
        pool.allowCoreThreadTimeOut(true);
    }

    /**
     * Static accessors like this one let the anonymous runnable in flush and the LogEntry
     * constructor reach private state.
     */
    public static List getBuffer(BufferingLogger logger) {
        return logger.buffer;
    }

    /**
     * An exception from add is reported to Logcat, so it does not reach the code that called the
     * logging method.
     */
    private void addEntry(LogEntry entry) {
        try {
            this.buffer.add(entry);
        } catch (Exception e) {
            String tag = StringDecoder.decode("").intern();
            String msg = tag + e.getMessage();
            String logTag = StringDecoder.decode("").intern();
            Log.e(logTag, msg);
        }
    }

    public static Handler getHandler(BufferingLogger logger) {
        return logger.handler;
    }

    /**
     * Arms the timer only for the first entry of a batch (buffer still empty); later entries rely
     * on the callback already posted. Callers run this before addEntry while holding the lock.
     */
    private void scheduleFlush() {
        if (this.buffer.size() != 0) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                BufferingLogger.this.flush(true);
            }
        };
        // With the default 60 seconds this posts the flush 60000 ms later.
        long delay = this.flushDelaySeconds * 1000L;
        this.handler.postDelayed(runnable, delay);
    }

    public static String getLogDir(BufferingLogger logger) {
        return logger.logDir;
    }

    private void flushIfFull() {
        // With the default limit of 10, the add that makes the size exactly 10 calls flush(true).
        if (this.buffer.size() == this.maxBufferSize) {
            flush(true);
        }
    }

    public static LogFileWriter getWriter(BufferingLogger logger) {
        return logger.writer;
    }

    public static SimpleDateFormat getDateFormat(BufferingLogger logger) {
        return logger.dateFormat;
    }

    public static String getPid(BufferingLogger logger) {
        return logger.pid;
    }

    @Override
    public void setLogDir(String dir) {
        this.logDir = dir;
    }

    @Override
    public void debug(String tag, String message) {
        // The Logcat echo depends only on debugEnabled; the entry is buffered for the file either
        // way.
        if (this.debugEnabled) {
            Log.d(tag, message);
        }
        // Holding the lock keeps the empty check, the add and the size check together relative to
        // other callers and to flush's copy-and-clear.
        synchronized (this.buffer) {
            scheduleFlush();
            String level = StringDecoder.decode("").intern();
            LogEntry entry = new LogEntry(level, tag, message);
            addEntry(entry);
            flushIfFull();
        }
    }

    @Override
    public void error(String tag, String message, Throwable throwable) {
        if (this.debugEnabled) {
            Log.e(tag, message, throwable);
        }
        synchronized (this.buffer) {
            scheduleFlush();
            // The stack trace is joined to the message after a separator, so the whole trace is
            // written as a single entry.
            String stackTrace = Log.getStackTraceString(throwable);
            String sep = StringDecoder.decode("").intern();
            String fullMessage = message + sep + stackTrace;
            LogEntry entry = new LogEntry(StringDecoder.decode("").intern(), tag, fullMessage);
            addEntry(entry);
            flushIfFull();
        }
    }

    @Override
    public void flush(boolean async) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                List copy;
                // Copying and clearing under the lock means entries logged while the file is
                // written go into the emptied buffer, so they are neither lost nor written twice.
                synchronized (BufferingLogger.getBuffer(BufferingLogger.this)) {
                    // This flush covers the pending batch, so the timed callback is cancelled; the
                    // next entry into the empty buffer arms a new one.
                    BufferingLogger.getHandler(BufferingLogger.this).removeCallbacksAndMessages(null);
                    copy = new ArrayList(BufferingLogger.getBuffer(BufferingLogger.this));
                    BufferingLogger.getBuffer(BufferingLogger.this).clear();
                }
                try {
                    // If the directory can't be opened, the IOException is caught here and this
                    // batch, already removed from the buffer, is not written.
                    BufferingLogger.getWriter(BufferingLogger.this).openLogFile(BufferingLogger.getLogDir(BufferingLogger.this));
                    Iterator it = copy.iterator();
                    while (it.hasNext()) {
                        LogEntry entry = (LogEntry) it.next();
                        LogFileWriter writer = BufferingLogger.getWriter(BufferingLogger.this);
                        writer.writeLine(entry.formattedLine, entry.tag, entry.message);
                    }
                } catch (Exception e) {
                } finally {
                    try {
                        // Runs in finally so the file is flushed and released even after a failed
                        // write.
                        BufferingLogger.getWriter(BufferingLogger.this).close();
                    } catch (Exception e2) {
                    }
                }
            }
        };
        // flush(false), or a null executor, writes on the calling thread; timed and size-triggered
        // flushes pass true, so their caller only queues the work.
        if (!async || this.executor == null) {
            runnable.run();
        } else {
            this.executor.execute(runnable);
        }
    }

    @Override
    public boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    @Override
    public void info(String tag, String message) {
        if (this.debugEnabled) {
            Log.i(tag, message);
        }
        synchronized (this.buffer) {
            scheduleFlush();
            String level = StringDecoder.decode("").intern();
            LogEntry entry = new LogEntry(level, tag, message);
            addEntry(entry);
            flushIfFull();
        }
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        this.debugEnabled = enabled;
    }

    @Override
    public void warn(String tag, String message) {
        if (this.debugEnabled) {
            Log.w(tag, message);
        }
        synchronized (this.buffer) {
            scheduleFlush();
            String level = StringDecoder.decode("").intern();
            LogEntry entry = new LogEntry(level, tag, message);
            addEntry(entry);
            flushIfFull();
        }
    }

    @Override
    public void logError(String tag, String message) {
        if (this.debugEnabled) {
            Log.e(tag, message);
        }
        synchronized (this.buffer) {
            scheduleFlush();
            String level = StringDecoder.decode("").intern();
            LogEntry entry = new LogEntry(level, tag, message);
            addEntry(entry);
            flushIfFull();
        }
    }

    /**
     * The header is fixed when the entry is created, so it records the time and thread of the
     * logging call, not of the flush. Within this class every LogEntry is created inside a
     * synchronized block on the buffer, which serializes use of the shared SimpleDateFormat.
     */
    public class LogEntry {
        public final String formattedLine;
        public final String message;
        public final String tag;

        public LogEntry(String level, String tag, String message) {
            String datePart = BufferingLogger.getDateFormat(BufferingLogger.this).format(new Date());
            String pid = BufferingLogger.getPid(BufferingLogger.this);
            long tid = Thread.currentThread().getId();
            String separator = StringDecoder.decode("").intern();
            // writeLine later appends the tag and then the message after this prefix.
            this.formattedLine = datePart + separator + pid + "" + tid + separator + level + "";
            this.tag = tag;
            this.message = message;
        }
    }
}
