/*
 * Buffers count records in memory, grouped per event type and name, and moves them to and from
 * cache files. addRecord folds a record into its group, summing duration and size with an earlier
 * record of the same buildKey. flushToDisk merges each group into a file through
 * CacheFiles.mergeRecords and then empties the map. loadFiles reads each matching cache file,
 * deletes it, and passes its JSON lines to sendLines. setCacheMap must come first: without a map,
 * addRecord and flushToDisk do nothing.
 */
package com.xiaomi.cache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H391b5708;

import com.xiaomi.channel.commonutils.logger.b;
import com.xiaomi.push.aq;
import com.xiaomi.stats.model.BaseRecord;
import com.xiaomi.stats.model.CountRecord;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CacheManager implements CacheStore {

	public Context context;
	/**
	 * Outer key is event type plus event name; inner key is buildKey's four-field key. The map is
	 * supplied by the caller and is mutated and cleared here.
	 */
	private HashMap<String, HashMap<String, BaseRecord>> cacheMap;

	public CacheManager(Context context) {
		this.context = context;
	}

	@Override
	public final void loadFiles() {
		String cacheDirPath = H391b5708._se_v1("").intern();
		String cacheFilePrefix = H391b5708._se_v1("").intern();
		aq.a(context, cacheDirPath, cacheFilePrefix);
		File[] files = aq.b(context, cacheFilePrefix);
		if (files != null && files.length > 0) {
			for (File file : files) {
				if (file != null) {
					List<String> lines = CacheFiles.readRecords(file.getAbsolutePath());
					// Each file is deleted right after reading, before its lines are sent.
					file.delete();
					sendLines(lines);
				}
			}
		}

	}

	@Override
	public final void addRecord(BaseRecord record) {
		if (!(record instanceof CountRecord)) {
			return;
		}
		if (cacheMap == null) {
			return;
		}
		CountRecord countRecord = (CountRecord) record;
		String fileName = String.valueOf(countRecord.eventType) + H391b5708._se_v1("").intern() + countRecord.eventName;
		String key = CacheFiles.buildKey(countRecord);
		HashMap<String, BaseRecord> map = cacheMap.get(fileName);
		if (map == null) {
			map = new HashMap<String, BaseRecord>();
		}

		BaseRecord preCountRecord = map.get(key);
		if (preCountRecord != null) {
			CountRecord preRecord = (CountRecord) preCountRecord;
			// The incoming object itself is changed to hold the running totals and replaces the
			// earlier one: an earlier 100 and 20 plus a new 50 and 5 leaves the new object at 150
			// and 25.
			countRecord.durationMs += preRecord.durationMs;
			countRecord.sizeBytes += preRecord.sizeBytes;

		}
		map.put(key, countRecord);
		cacheMap.put(fileName, map);

	}

	@Override
	public final void setCacheMap(HashMap<String, HashMap<String, BaseRecord>> map) {
		cacheMap = map;
	}

	public void sendLines(List<String> list) {
		aq.a(context, list);
	}

	@Override
	public final void flushToDisk() {
		if (cacheMap == null) {
			return;
		}
		if (cacheMap.size() > 0) {
			Iterator keys = cacheMap.keySet().iterator();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				HashMap<String, BaseRecord> map = cacheMap.get(key);
				if (map != null && map.size() > 0) {
					BaseRecord[] records = new BaseRecord[map.size()];
					map.values().toArray(records);
					// Records in one group share type and name, so the first one decides the file
					// name.
					BaseRecord first = records[0];
					int eventType = first.eventType;
					String eventName = first.eventName;
					String fileName = "";
					if (eventType > 0 && !TextUtils.isEmpty(eventName)) {
						fileName = String.valueOf(eventType) + H391b5708._se_v1("").intern() + eventName;
					}
					String path = null;
					File cacheDir = context.getExternalFilesDir(H391b5708._se_v1("").intern());
					if (cacheDir == null) {
						b.d(H391b5708._se_v1("").intern());
					} else {
						if (!cacheDir.exists()) {
							cacheDir.mkdirs();
						}
						File file = new File(cacheDir, fileName);
						path = file.getAbsolutePath();
					}
					if (!TextUtils.isEmpty(path)) {
						String lockFile = null;
						// Tries the suffixed paths path0 to path19 and uses the first for which
						// aq.a returns true; if none does, this group is not written.
						for (int i = 0; i < 20; i++) {
							String lock = path + i;
							if (aq.a(context, lock)) {
								lockFile = lock;
								break;
							}
						}
						if (!TextUtils.isEmpty(lockFile)) {
							CacheFiles.mergeRecords(lockFile, records);
						}
					}
				}
			}
		}
		// Every group is dropped from memory here, including any that were not written.
		cacheMap.clear();

	}
}
