/*
 * Tracks one configured address, the key, together with the result of probing it: the resolved
 * host, the connect time stored as ttl, the probe timestamp, and two counters. getAddress hands
 * out the probed host while it is fresh and unused; otherwise it resets and returns the key, so
 * callers fall back to the configured address. ProbeCallable writes results through update and
 * clear. Every public method except toJson is synchronized on the instance.
 */
package com.igexin.push.connection;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class Endpoint {
   private static final String TAG = "";
   public String host;
   /**
    * Millisecond time of the last successful probe; -1 means there has been none.
    */
   public long timestamp;
   /**
    * Set from the measured connect duration. Integer.MAX_VALUE marks it as unmeasured, and it is
    * then left out of the JSON.
    */
   public long ttl;
   /**
    * True while no probed host is held or handed out. update and getAddress set it to false.
    */
   public boolean valid;
   private int failCount;
   private String key;
   public int port;
   private int retryCount;
   private final int version;

   public Endpoint() {
      this.ttl = Integer.MAX_VALUE;
      this.timestamp = -1L;
      this.valid = true;
      this.version = 1;
   }

   public Endpoint(String key, int port) {
      this.ttl = Integer.MAX_VALUE;
      this.timestamp = -1L;
      this.valid = true;
      this.version = 1;
      this.key = key;
      this.port = port;
   }

   private void setPort(int port) {
      this.port = port;
   }

   private void setTtl(long ttl) {
      this.ttl = ttl;
   }

   private void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   private void setHost(String host) {
      this.host = host;
   }

   private void setValid(boolean valid) {
      this.valid = valid;
   }

   private String getHost() {
      return this.host;
   }

   private int getPort() {
      return this.port;
   }

   private void reset() {
      this.host = null;
      this.failCount = 0;
      this.valid = true;
   }

   /**
    * Requires a host, a probe no older than XfrConfig.validityMillis, and no counted use since the
    * last update.
    */
   private boolean isAvailable() {
      return this.host != null && System.currentTimeMillis() - this.timestamp <= XfrConfig.validityMillis && this.failCount <= 0;
   }

   public final synchronized String getKey() {
      return this.key;
   }

   /**
    * With count set, handing out the host raises failCount to 1. The next call then finds the host
    * unavailable, discards it, returns the key and adds to retryCount instead.
    */
   public final synchronized String getAddress(boolean count) {
      if(this.isAvailable()) {
         if(count) {
            ++this.failCount;
         }

         this.valid = false;
         return this.host;
      } else {
         this.host = null;
         this.failCount = 0;
         this.valid = true;
         LogUtil.logMessage((new StringBuilder(StringDecoder.decode("").intern())).append(this.key).toString());
         if(count) {
            ++this.retryCount;
         }

         return this.key;
      }
   }

   public final synchronized void setKey(String key) {
      this.key = key;
   }

   /**
    * Records a fresh probe and zeroes both counters, so the host is available again until the
    * validity window passes.
    */
   public final synchronized void update(String host, long ttl, long timestamp) {
      this.host = host;
      this.ttl = ttl;
      this.timestamp = timestamp;
      this.failCount = 0;
      this.retryCount = 0;
      this.valid = false;
   }

   public final synchronized void clear() {
      this.host = null;
      this.ttl = Integer.MAX_VALUE;
      this.timestamp = -1L;
      this.valid = true;
      this.failCount = 0;
   }

   public final synchronized long getTtl() {
      return this.ttl;
   }

   /**
    * Returns false once after counted fallbacks. For example, with retryCount 2 and no fresh host,
    * the first call resets the count and returns false, and the next call returns true.
    */
   public final synchronized boolean isUsable() {
      if(this.isAvailable()) {
         return true;
      } else if(this.retryCount <= 0) {
         return true;
      } else {
         this.retryCount = 0;
         return false;
      }
   }

   public final synchronized void resetCounters() {
      this.failCount = 0;
      this.retryCount = 0;
   }

   /**
    * Returns null unless both key and host are set, and also if a put fails. ttl and timestamp are
    * written only when they differ from their unset markers, and the last field is the fixed value
    * 1.
    */
   public final JSONObject toJson() {
      if(this.key != null && this.host != null) {
         try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode("").intern(), this.key);
            json.put(StringDecoder.decode("").intern(), this.host);
            long value = this.ttl;
            if(value != Integer.MAX_VALUE) {
               json.put(StringDecoder.decode("").intern(), value);
            }

            json.put(StringDecoder.decode("").intern(), this.port);
            value = this.timestamp;
            if(value != -1L) {
               json.put(StringDecoder.decode("").intern(), value);
            }

            json.put(StringDecoder.decode("").intern(), this.valid);
            json.put(StringDecoder.decode("").intern(), 1);
            return json;
         } catch (JSONException ignored) {
            ;
         }
      }

      return null;
   }
}
