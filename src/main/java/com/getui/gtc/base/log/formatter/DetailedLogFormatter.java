/*
 * Builds one detailed text line per log call and passes it to a wrapped destination. The
 * constructor looks up the process name once and sets up a date formatter. log() then joins the
 * timestamp, pid, process name, a level label, the resolved tag, the calling class and method and
 * the message. formatMessage adds any throwable's stack trace and pretty-prints JSON text. When
 * there is no throwable it also adds the caller's line.
 */
package com.getui.gtc.base.log.formatter;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.wrapper.DestinationWrapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DetailedLogFormatter implements ILogFormatter {

    /**
     * Built once from a decoded pattern and the default locale at construction time, then reused
     * by every log() call.
     */
    private SimpleDateFormat dateFormat;
    /**
     * 附属于当前Formatter对象的tag信息
     * <p>
     * log()方法的tag参数为空时，将使用此值
     */
    public String tag;
    private String processName;
    /**
     * Index into Thread.getStackTrace() that both caller lookups read. Adding or removing wrapper
     * calls shifts which frame it hits. An index past the end makes the lookups return an empty
     * string.
     */
    public int stackDepth;
    private ILogDestination destination;

    public DetailedLogFormatter(Context context, ILogDestination destination) {
        Locale locale = Locale.getDefault();
        String pattern = StringDecoder._se_v1("").intern();
        dateFormat = new SimpleDateFormat(pattern, locale);
        tag = "";
        processName = "";
        stackDepth = 8;
        // Only the wrapped destination is kept, so every log() writes through the wrapper.
        this.destination = DestinationWrapper.wrap(destination);
        // Resolved once per formatter, so each line reuses the name without querying
        // ActivityManager again.
        processName = getProcessName(context.getApplicationContext());
    }

    /**
     * Returns the name of the running app process whose pid matches this one. If nothing matches,
     * or the service lookup throws, it returns the decoded default set at the start.
     */
    private static String getProcessName(Context context) {
        String processName = StringDecoder._se_v1("").intern();
        try {
            int pid = Process.myPid();

            List<ActivityManager.RunningAppProcessInfo> processes = (
                    (ActivityManager) context.getSystemService(StringDecoder._se_v1("").intern())).getRunningAppProcesses();
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = iterator.next();
                if (info.pid == pid) {
                    processName = info.processName;

                    break;
                }
            }
        } catch (Throwable ignore) {
        }

        return processName;
    }

    /**
     * Formats the class name and method name of the frame at stackDepth. The class name is cut
     * after the last decoded separator; if the separator is absent, lastIndexOf gives -1 and the
     * whole name is kept. Any failure yields an empty string, so logging never fails here.
     */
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
     * Same frame lookup, but formats the class name plus a decoded suffix with the line number. It
     * runs one call deeper (log → formatMessage → here), so the same index can select a different
     * frame than getCallerMethod.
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

    /**
     * With both msg and tr, the stack trace is appended after a decoded separator. With only tr,
     * the trace becomes the message. An empty result falls back to a decoded default. Trimming
     * runs before the JSON checks.
     */
    private String formatMessage(String msg, Throwable tr) {
        String result;

        // 输出异常栈
        if (tr != null && msg != null) {
            msg += StringDecoder._se_v1("").intern() + getStackTraceString(tr);
        }
        if (tr != null && msg == null) {
            msg = getStackTraceString(tr);
        }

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
        // The caller line is looked up in every case but appended only when no throwable was
        // given.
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

        // The PrintWriter has no auto-flush, so flush() must run before the buffer is read.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintWriter printer = new PrintWriter(buffer, false);
        tr.printStackTrace(printer);
        printer.flush();

        return buffer.toString();
    }

    @Override
    public void log(int level, String tag, String msg, Throwable tr) {
        StringBuilder builder = new StringBuilder();

        String separator = StringDecoder._se_v1("").intern();
        String delimiter = StringDecoder._se_v1("").intern();

        // 依次拼接时间、pid、进程名、日志级别、tag与调用方法、日志内容
        builder.append(dateFormat.format(new Date()))
                .append(separator)
                .append(Process.myPid())
                .append(delimiter)
                .append(processName)
                .append(separator);

        // Levels 1 to 5 each get their own decoded label; any other value, including 0 or
        // negatives, gets the default label.
        switch (level) {
            case 1:
                builder.append(StringDecoder._se_v1("").intern());
                break;

            case 2:
                builder.append(StringDecoder._se_v1("").intern());
                break;

            case 3:
                builder.append(StringDecoder._se_v1("").intern());
                break;

            case 4:
                builder.append(StringDecoder._se_v1("").intern());
                break;

            case 5:
                builder.append(StringDecoder._se_v1("").intern());
                break;

            default:
                builder.append(StringDecoder._se_v1("").intern());
                break;
        }

        builder.append(delimiter);

        String caller = getCallerMethod();

        // The per-call tag wins; the stored tag is used only when it is null or empty. If both are
        // empty, the tag and its suffix are left out.
        String prefix = tag;
        if (TextUtils.isEmpty(prefix)) {
            prefix = this.tag;
        }

        if (!TextUtils.isEmpty(prefix)) {
            builder.append(prefix)
                    .append(StringDecoder._se_v1("").intern());
        }
        builder.append(caller)
                .append(StringDecoder._se_v1("").intern())
                .append(formatMessage(msg, tr));

        msg = builder.toString();
        String lineEnd = StringDecoder._se_v1("").intern();
        // The terminator is appended only if missing, so it is never doubled.
        if (!msg.endsWith(lineEnd)) {
            msg += lineEnd;
        }

        // The original tag argument is forwarded, not the resolved prefix, so the destination may
        // get a null or empty tag.
        destination.log(level, tag, msg);

    }
}
