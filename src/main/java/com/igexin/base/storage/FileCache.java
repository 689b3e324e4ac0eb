/*
 * Buffers log lines in memory for CacheFlusher to write to disk, while it is enabled. The
 * constructor registers the instance with the shared flusher.
 */
package com.igexin.base.storage;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileCache implements SwitchableLog {

  public final List<String> pending = new CopyOnWriteArrayList<>();
  /**
   * Group 2 of a match supplies a date format for resolvePath.
   */
  private final Pattern pattern = Pattern.compile(StringDecoder._se_v1("").intern());
  private final AtomicBoolean enabled = new AtomicBoolean(true);
  public int maxSize = 10;
  public long intervalMillis = 30000;
  public String path;
  public String seed;
  /**
   * Set at construction, so the interval rule first fires 30 s after creation.
   */
  public long lastFlushTime = SystemClock.elapsedRealtime();

  public FileCache() {
    CacheFlusher flusher = CacheFlusher.getInstance();
    if (!flusher.caches.contains(this)) {
      flusher.caches.add(this);
    }
  }

  /**
   * If the pattern matches, the first match of the replaceFirst regex becomes today's date in that
   * format. On any error the path is returned unchanged.
   */
  public final String resolvePath(String log) {
    try {
      Matcher matcher = pattern.matcher(log);
      if (matcher.find()) {
        log = log.replaceFirst(
            StringDecoder._se_v1("").intern(),
            new SimpleDateFormat(matcher.group(2)).format(new Date()));
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return log;
  }

  @Override
  public final void enableLog(boolean enable) {
    enabled.set(enable);
  }

  @Override
  public final boolean isEnabled() {
    return enabled.get();
  }

  @Override
  public final void log(String log) {
    // Lines logged while disabled are dropped, not queued.
    if (isEnabled()) {
      pending.add(log);
    }
  }
}
