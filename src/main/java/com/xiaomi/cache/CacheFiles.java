/*
 * Persists aggregated count statistics as text lines, each holding a four-field record key and a
 * duration/size pair. mergeRecords takes a channel lock on a separate lock file and reads the
 * current lines through readMap. It then adds each incoming record's duration and size to any
 * stored totals and rewrites the whole file through writeMap. readRecords takes the same kind of
 * lock and parses each line back into a CountRecord through parseRecord and parseLongPair. It
 * returns the records as JSON strings and skips malformed lines rather than failing the whole
 * read.
 */
package com.xiaomi.cache;

import android.text.TextUtils;

import apkmanager.stringen.v1.H391b5708;

import com.xiaomi.channel.commonutils.logger.b;
import com.xiaomi.push.jd;
import com.xiaomi.stats.model.BaseRecord;
import com.xiaomi.stats.model.CountRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class CacheFiles {

	/**
	 * Joins event type, event name, SDK version code and OS version with a separator; parseRecord
	 * reads back exactly these four fields in this order, so reordering them here breaks reading
	 * stored files.
	 */
	public static String buildKey(CountRecord record) {
		String separator = H391b5708._se_v1("").intern();
		String key = record.eventType + separator + record.eventName + separator + record.sdkVersionCode + separator +
		        record.osVersion;
		return key;
	}

	public static List<String> readRecords(String path) {
		List<String> list = new ArrayList<String>();
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return list;
		}
		File lockFile = null;
		RandomAccessFile raf = null;
		FileLock lock = null;
		BufferedReader br = null;
		String line = null;
		String[] items;
		try {
			// The lock is taken on a file derived from the data path, not on the data file itself;
			// lock() blocks until it is granted, so concurrent readers and mergers of one path run
			// one at a time.
			lockFile = new File(path + H391b5708._se_v1("").intern());
			jd.b(lockFile);
			raf = new RandomAccessFile(lockFile, H391b5708._se_v1("").intern());
			lock = raf.getChannel().lock();
			br = new BufferedReader(new FileReader(path));
			while ((line = br.readLine()) != null) {
				items = line.split(H391b5708._se_v1("").intern());

				// A usable line needs both a non-empty key part and a non-empty value part.
				if (items.length < 2 || TextUtils.isEmpty(items[0]) || TextUtils.isEmpty(items[1])) {
					continue;
				}
				CountRecord record = parseRecord(items[0]);
				// If the key fails to parse the pair is never parsed, and if either fails the
				// whole line is dropped; a value with fewer than two fields still passes, as
				// parseLongPair then returns 0 and 0.
				long[] longs = record != null ? parseLongPair(items[1]) : null;
				if (record != null && longs != null) {
					record.durationMs = longs[0];
					record.sizeBytes = longs[1];
				} else {
					record = null;
				}
				if (record != null) {
					list.add(record.toJsonString());
				}
			}
		} catch (Exception ex) {
			b.a(ex);
		} finally {
			// The lock is released before its RandomAccessFile is handed on, and only while still
			// valid.
			if (lock != null && lock.isValid()) {
				try {
					lock.release();
				} catch (IOException e) {
					b.a(e);
				}
			}
			jd.a(raf);
			jd.a(br);
			if (lockFile != null) {
				lockFile.delete();
			}
		}
		return list;
	}

	/**
	 * Replaces the file wholesale: the old file is deleted and every entry is written as key,
	 * separator and value on its own line, in HashMap iteration order; a null or empty map leaves
	 * an existing file untouched.
	 */
	private static void writeMap(String path, HashMap<String, String> map) {
		if (TextUtils.isEmpty(path) || map == null || map.size() == 0) {
			return;
		}
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(file));
			Set<String> keySet = map.keySet();
			Iterator<String> iter = keySet.iterator();
			String key = null;
			String value = null;
			while (iter.hasNext()) {
				key = iter.next();
				value = map.get(key);
				bw.write(key + H391b5708._se_v1("").intern() + value);
				bw.newLine();

			}
		} catch (Exception ex) {
			b.a(ex);
		} finally {
			jd.a(bw);
		}
	}

	/**
	 * Takes no lock itself and relies on mergeRecords holding one; when a key appears on several
	 * lines the last line wins.
	 */
	private static HashMap<String, String> readMap(String path) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return map;
		}
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(path));
			String line = null;
			while ((line = br.readLine()) != null) {
				String[] items = line.split(H391b5708._se_v1("").intern());
				if (items.length < 2 || TextUtils.isEmpty(items[0]) || TextUtils.isEmpty(items[1])) {
					continue;
				}
				String key = items[0];
				String value = items[1];
				map.put(key, value);
			}
		} catch (Exception ex) {
			b.a(ex);
		} finally {
			jd.a(br);
		}
		return map;
	}

	public static void mergeRecords(String path, BaseRecord[] records) {
		if (records.length <= 0 || TextUtils.isEmpty(path)) {
			return;
		}
		File lockFile = null;
		RandomAccessFile raf = null;
		FileLock lock = null;
		try {
			lockFile = new File(path + H391b5708._se_v1("").intern());
			jd.b(lockFile);
			raf = new RandomAccessFile(lockFile, H391b5708._se_v1("").intern());
			lock = raf.getChannel().lock();
			HashMap<String, String> map = readMap(path);
			int len = records.length;
			BaseRecord record;

			for (int i = 0; i < len; i++) {
				record = records[i];
				if (record == null) {
					continue;
				}
				// Every non-null element is cast to CountRecord; a different type throws, lands in
				// the catch below, and nothing is written.
				String key = buildKey((CountRecord) record);
				long duration = ((CountRecord) record).durationMs;
				long size = ((CountRecord) record).sizeBytes;
				// Records with non-positive duration or negative size are skipped, so stored
				// totals only ever grow.
				if (TextUtils.isEmpty(key) || duration <= 0 || size < 0) {
					continue;
				}
				String value = map.get(key);
				boolean valueIsEmpty = TextUtils.isEmpty(value);
				String separator = H391b5708._se_v1("").intern();
				if (valueIsEmpty) {
					value = duration + separator + size;
				} else {
					// Stored totals are added to the incoming ones: stored 100 and 20 plus
					// incoming 50 and 5 becomes 150 and 25.
					long[] longs = parseLongPair(value);
					if (longs != null && longs[0] > 0 && longs[1] >= 0) {
						duration = duration + longs[0];
						size = size + longs[1];
						value = duration + separator + size;
					} else {
						// An unparsable stored value, or one with non-positive duration or
						// negative size, is replaced by the incoming pair alone.
						value = duration + separator + size;
					}
				}
				map.put(key, value);
			}
			writeMap(path, map);
		} catch (Throwable ex) {
			b.c(H391b5708._se_v1("").intern());
		} finally {
			if (lock != null && lock.isValid()) {
				try {
					lock.release();
				} catch (IOException e) {
					b.a(e);
				}
			}
			jd.a(raf);
		}

	}

	/**
	 * Returns 0 and 0 when there are fewer than two fields, and null when either field is not a
	 * valid long; surrounding spaces are trimmed first.
	 */
	private static long[] parseLongPair(String longPair) {
		long[] longs = new long[2];

		try {
			String[] items = longPair.split(H391b5708._se_v1("").intern());
			if (items.length >= 2) {
				longs[0] = Long.parseLong(items[0].trim());
				longs[1] = Long.parseLong(items[1].trim());
			}

		} catch (Exception ex) {
			b.a(ex);
			longs = null;
		}
		return longs;
	}

	/**
	 * Needs at least four non-empty fields, with the first and third parseable as integers;
	 * otherwise it returns null, and any extra fields are ignored.
	 */
	private static CountRecord parseRecord(String record) {
		CountRecord countRecord = null;

		try {
			String[] items = null;
			if (!TextUtils.isEmpty(record)) {
				items = record.split(H391b5708._se_v1("").intern());
			}
			if (items != null && items.length >= 4 && !TextUtils.isEmpty(items[0]) && !TextUtils.isEmpty(items[1]) &&
			        !TextUtils.isEmpty(items[2]) && !TextUtils.isEmpty(items[3])) {
				countRecord = new CountRecord();
				countRecord.eventType = Integer.parseInt(items[0]);
				countRecord.eventName = items[1];
				countRecord.sdkVersionCode = Integer.parseInt(items[2]);
				countRecord.osVersion = items[3];
			}
		} catch (Exception ex) {
			b.c(H391b5708._se_v1("").intern());
		}
		return countRecord;
	}
}
