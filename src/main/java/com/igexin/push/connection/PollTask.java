/*
 * A repeating timer that re-arms itself for XfrConfig.intervalMillis each time it fires. When the
 * network is connected, it asks XfrManager to refresh the active endpoint cache. One shared
 * instance is used through getInstance. stop turns repetition off and sets stopped, after which
 * run only logs.
 */
package com.igexin.push.connection;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.push.core.PushConfig;
import com.igexin.push.task.timer.PeriodicTimer;
import com.igexin.push.util.PushEnvChecker;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class PollTask extends PeriodicTimer {
   private static PollTask instance;
   private static final String TAG = new StringBuilder(StringDecoder.decode("").intern()).append(PollTask.class.getName()).toString();
   private boolean stopped;
   public static final AtomicBoolean running = new AtomicBoolean(false);

   private PollTask() {
      super(10L, (byte)0);
      this.repeating = true;
   }

   public final void scheduleDelay(long delay, TimeUnit unit) {
      this.schedule(delay, unit);
   }

   public static synchronized PollTask getInstance() {
      if(instance == null) {
         instance = new PollTask();
      }

      return instance;
   }

   @Override
   public final void run() {
      // The next run is scheduled before the stopped check is made. The log shows the interval in
      // whole seconds; for example, 90000 ms is logged as 90.
      long interval = XfrConfig.intervalMillis;
      this.schedule(interval, TimeUnit.MILLISECONDS);
      if(this.stopped) {
         LogUtil.logMessage(TAG + StringDecoder.decode("").intern());
      } else {
         String tag = TAG;
         String logText = StringDecoder.decode("").intern();
         LogUtil.logMessage(tag + logText + interval / 1000L + StringDecoder.decode("").intern());
         // Stores the result of a fresh connectivity check in PushConfig.networkConnected and
         // branches on it. A refresh is requested only when the device is connected.
         if(PushConfig.networkConnected = PushEnvChecker.isNetworkConnected()) {
            XfrManager.getInstance().restart();
         } else {
            LogUtil.logMessage(tag + logText + interval / 1000L + StringDecoder.decode("").intern());
         }
      }
   }

   @Override
   public final int getType() {
      return 20150607;
   }

   /**
    * Sets both flags before cancelling. run checks stopped and only logs when it is set.
    */
   public final void stop() {
      this.repeating = false;
      this.stopped = true;
      this.cancel();
   }
}
