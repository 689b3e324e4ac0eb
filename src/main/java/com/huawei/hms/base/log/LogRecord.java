/*
 * Holds one log entry. The constructor stamps the time, thread, process and calling source
 * location, append calls build the message, and appendHeader and appendBody render the entry.
 * toString joins both parts into a line shaped like [time LEVEL/tag/logger pid:thread file:line]
 * message, while getHeader and getBody give either part alone.
 */
package com.huawei.hms.base.log;

import android.os.Process;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogRecord
{
    public String loggerName;

    public String tag = StringDecoder._se_v1("").intern();

    public final StringBuilder message = new StringBuilder();

    public String fileName;

    public int lineNumber;

    public int level;

    public long timeMillis = 0L;

    public long threadId = 0L;

    public int pid;

    /**
     * Index into the constructing thread's stack trace that captureCaller reads as the caller
     * frame; it has to skip the frames of the logging code above the real caller.
     */
    public int stackDepth;

    public LogRecord(int stackDepth, String loggerName, int level, String tag)
    {
        this.stackDepth = stackDepth;
        this.loggerName = loggerName;
        this.level = level;
        // A null tag keeps the field's fixed default.
        if (tag != null)
        {
            this.tag = tag;
        }
        // Runs inside the constructor, so the time and location are those of record creation, not
        // of later appends or output.
        captureCaller();
    }

    public <T> LogRecord append(T object)
    {
        // T erases to Object, so this goes through StringBuilder.append(Object) and a null object
        // adds the text null.
        message.append(object);
        return this;
    }

    public LogRecord appendThrowable(Throwable throwable)
    {
        // The newline separates the stack trace from any text appended before it.
        append('\n').append(Log.getStackTraceString(throwable));
        return this;
    }

    public String getHeader()
    {
        StringBuilder stringBuilder = new StringBuilder();
        appendHeader(stringBuilder);
        return stringBuilder.toString();
    }

    public String getBody()
    {
        StringBuilder stringBuilder = new StringBuilder();
        appendBody(stringBuilder);
        return stringBuilder.toString();
    }

    /**
     * Public, so calling it again overwrites the time, thread and location with current values.
     * Example: with stackDepth 4 and a trace of only 3 frames, a first call leaves fileName null
     * and lineNumber 0, so the header ends with null:0].
     */
    public final LogRecord captureCaller()
    {
        timeMillis = System.currentTimeMillis();
        Thread thread = Thread.currentThread();
        threadId = thread.getId();
        pid = Process.myPid();
        StackTraceElement[] stackTrace = thread.getStackTrace();
        if (stackTrace.length > stackDepth)
        {
            StackTraceElement stackTraceElement = stackTrace[stackDepth];
            fileName = stackTraceElement.getFileName();
            lineNumber = stackTraceElement.getLineNumber();
        }
        return this;
    }

    public final StringBuilder appendHeader(StringBuilder stringBuilder)
    {
        // A new formatter on each call, because SimpleDateFormat keeps mutable state and must not
        // be shared between threads; the pattern is fixed and the default locale formats it.
        Locale locale = Locale.getDefault();
        String dateFormat = StringDecoder._se_v1("").intern();
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, locale);
        stringBuilder.append('[');
        stringBuilder.append(formatter.format(timeMillis));
        String level = levelName(this.level);
        stringBuilder.append(' ');
        stringBuilder.append(level);
        stringBuilder.append('/');
        stringBuilder.append(tag);
        stringBuilder.append('/');
        stringBuilder.append(loggerName);
        stringBuilder.append(' ');
        stringBuilder.append(pid);
        stringBuilder.append(':');
        stringBuilder.append(threadId);
        stringBuilder.append(' ');
        stringBuilder.append(fileName);
        stringBuilder.append(':');
        stringBuilder.append(lineNumber);
        stringBuilder.append(']');
        return stringBuilder;
    }

    public final StringBuilder appendBody(StringBuilder stringBuilder)
    {
        // The leading space keeps the body apart from the header's closing bracket in toString.
        stringBuilder.append(' ');
        stringBuilder.append(message.toString());
        return stringBuilder;
    }

    /**
     * Maps the four android.util.Log levels DEBUG, INFO, WARN and ERROR to fixed names; any other
     * value prints as its number, for example Log.VERBOSE as 2 and Log.ASSERT as 7.
     */
    public static String levelName(int level)
    {
        switch (level)
        {
            case Log.DEBUG:
                return StringDecoder._se_v1("").intern();
            case Log.INFO:
                return StringDecoder._se_v1("").intern();
            case Log.WARN:
                return StringDecoder._se_v1("").intern();
            case Log.ERROR:
                return StringDecoder._se_v1("").intern();
            default:
                return String.valueOf(level);
        }
    }

    @Override
    public String toString()
    {
        StringBuilder stringBuilder = new StringBuilder();
        appendHeader(stringBuilder);
        appendBody(stringBuilder);
        return stringBuilder.toString();
    }
}
