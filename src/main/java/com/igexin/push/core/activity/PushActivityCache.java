/*
 * Keeps PushActivityRecord objects in a lazily created singleton map keyed by each record's id.
 * This lets PushActivity be started with just an id extra and find the record later through
 * getEntry. Launching stores the record before starting the activity, and removal drops it by id.
 */
package com.igexin.push.core.activity;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.sdk.PushActivity;

import java.util.HashMap;
import java.util.Map;

/* ------------------------------------------------------------------ */
/*  Cache of push activity records keyed by id                         */
/* ------------------------------------------------------------------ */
public final class PushActivityCache {

  /**
   * Keyed by getId(), so adding a record whose id is already present replaces the earlier one.
   */
  private Map<Long, PushActivityRecord> entries = new HashMap<>();

  private static PushActivityCache instance;

  /**
   * Creates the single instance on the first call and returns it afterwards.
   */
  public static PushActivityCache getInstance() {
    if (instance == null) {
      instance = new PushActivityCache();
    }
    return instance;
  }

  private PushActivityCache() {
  }

  /**
   * The record is cached before startActivity so it can be found by id once the activity runs.
   * NEW_TASK is needed because the context from PushConfig need not be an activity.
   */
  private void launchPushActivity(PushActivityRecord activityRecord) {
    if (activityRecord == null) {
      return;
    }

    entries.put(activityRecord.getId(), activityRecord);
    Context ctx = PushConfig.context;
    Intent intent = new Intent(ctx, PushActivity.class);
    String key = StringDecoder._se_v1("").intern();
    Long id = activityRecord.getId();
    intent.putExtra(key, id);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    ctx.startActivity(intent);
  }

  private void cancelEntry(PushActivityRecord activityRecord) {
    if (activityRecord == null) {
      return;
    }
    removeEntry(activityRecord);
  }

  private void addEntry(PushActivityRecord activityRecord) {
    if (activityRecord == null) {
      return;
    }
    entries.put(activityRecord.getId(), activityRecord);
  }

  public final PushActivityRecord getEntry(Long id) {
    return entries.get(id);
  }

  public final void removeEntry(PushActivityRecord activityRecord) {
    if (activityRecord == null) {
      return;
    }
    entries.remove(activityRecord.getId());
  }
}
