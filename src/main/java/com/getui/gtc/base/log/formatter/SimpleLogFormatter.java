/*
 * Turns a log call into a tag and message pair for a wrapped destination; the no-argument
 * constructor uses DefaultLogDestination. log() merges the per-call or stored tag with the calling
 * class and method from the current stack. formatMessage adds any throwable's stack trace,
 * pretty-prints JSON object or array text and appends the caller's line when there is no
 * throwable.
 */
package com.getui.gtc.base.log.formatter;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.file.DefaultLogDestination;
import com.getui.gtc.base.log.wrapper.DestinationWrapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SimpleLogFormatter implements ILogFormatter {

    /**
     * 附属于当前Formatter对象的tag信息，与调用方法一起传递给ILogDestination对象
     * <p>
     * log()方法的tag参数为空时，将使用此值
     */
    public String tag;
    /**
     * Stack-trace index read by both caller lookups. Extra wrapper calls shift the frame it hits,
     * and an index out of range yields an empty caller.
     */
    public int stackDepth;
    private ILogDestination destination;

    public SimpleLogFormatter() {
        this(new DefaultLogDestination());
    }

    public SimpleLogFormatter(ILogDestination destination) {
        tag = "";
        stackDepth = 8;
        // Stored only in wrapped form, so log() always goes through the wrapper.
        this.destination = DestinationWrapper.wrap(destination);
    }

    private String getCallerMethod() {
        String caller = "";
        try {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            StackTraceElement s = stacks[stackDepth];

            String format = StringDecoder._se_v1("").intern();
            String className = s.getClassName();

            caller = String.format(format, className.substring(className.lastIndexOf(StringDecoder._se_v1("").intern()) + 1),
                    s.getMethodName());

        } catch (Throwable ignore) {
        }
        return caller;
    }

    /**
     * Called from formatMessage, one frame deeper than getCallerMethod, so the same index may pick
     * a different frame.
     */
    private String getCallerLine() {
        String line = "";
        try {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            StackTraceElement s = stacks[stackDepth];

            String format = StringDecoder._se_v1("").intern();
            String className = s.getClassName();

            line = String.format(format, className.substring(className.lastIndexOf(StringDecoder._se_v1("").intern()) + 1)
                    + StringDecoder._se_v1("").intern(), s.getLineNumber());

        } catch (Throwable ignore) {
        }
        return line;
    }

    private String formatMessage(String msg, Throwable tr) {
        String result;

        // 输出异常栈
        if (tr != null && msg != null) {
            msg += StringDecoder._se_v1("").intern() + getStackTraceString(tr);
        }
        if (tr != null && msg == null) {
            msg = getStackTraceString(tr);
        }

        // A null or empty body, including a null msg with no throwable, falls back to a decoded
        // default before trimming.
        if (TextUtils.isEmpty(msg)) {
            msg = StringDecoder._se_v1("").intern();
        }

        result = msg.trim();

        // 尝试 json object 格式化
        if (result.startsWith(StringDecoder._se_v1("").intern()) && result.endsWith(StringDecoder._se_v1("").intern())) {
            try {
                result = new JSONObject(result).toString(2);
            } catch (Throwable ignore) {
            }
        }

        // 尝试 json array 格式化
        if (result.startsWith(StringDecoder._se_v1("").intern()) && result.endsWith(StringDecoder._se_v1("").intern())) {
            try {
                result = new JSONArray(result).toString(2);
            } catch (Throwable ignore) {
            }

        }

        String caller = getCallerLine();
        // The caller line is added only when there is no throwable.
        if (tr == null) {
            result += StringDecoder._se_v1("").intern() + caller;
        }

        return result;
    }

    /**
     * Returns the stack trace of the throwable as a string.
     */
    private static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }

        Throwable t = tr;
        while (t != null) {
            t = t.getCause();
        }

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintWriter printer = new PrintWriter(buffer, false);
        tr.printStackTrace(printer);
        printer.flush();

        return buffer.toString();
    }

    @Override
    public void log(int level, String tag, String msg, Throwable tr) {
        String caller = getCallerMethod();

        // A null or empty per-call tag falls back to the stored tag. If that is also empty, the
        // caller alone becomes the tag; otherwise the caller follows a decoded separator.
        if (TextUtils.isEmpty(tag)) {
            tag = this.tag;
        }

        if (!TextUtils.isEmpty(tag)) {
            tag += StringDecoder._se_v1("").intern() + caller;
        } else {
            tag = caller;
        }

        msg = formatMessage(msg, tr);

        // No timestamp, pid or line terminator is added; the destination gets only the level, the
        // merged tag and the body.
        destination.log(level, tag, msg);
    }
}
