/*
 * Chooses between two XfrCache singletons according to the network type and drives them. restart
 * refreshes the active cache, startTask schedules PollTask, and stopAll either tears everything
 * down or reloads both caches. Polling and refreshing happen only when SDKUrlConfig reports more
 * than one address. The static lastMode is compared by getActiveCache against the chosen cache's
 * mode to detect a switch.
 */
package com.igexin.push.connection;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.base.common.util.ScheduleManager;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.util.PushEnvChecker;

public class XfrManager {
   private static int lastMode;
   private static XfrManager instance;
   private static final String tag = new StringBuilder(StringDecoder.decode("").intern()).append(XfrManager.class.getName()).toString();

   /**
    * Seeds lastMode from the current connection: Wi-Fi gives PRIMARY, any other network gives
    * SECONDARY.
    */
   private XfrManager() {
      int initialMode;
      if(PushEnvChecker.isWifiConnected()) {
         initialMode = XfrConfig.Mode.PRIMARY;
      } else {
         initialMode = XfrConfig.Mode.SECONDARY;
      }

      lastMode = initialMode;
   }

   public static synchronized XfrManager getInstance() {
      if(instance == null) {
         instance = new XfrManager();
      }

      return instance;
   }

   /**
    * With a single address, only a log line is written and no polling is scheduled.
    */
   public static void startTask() {
      if(!SDKUrlConfig.hasMultipleXfr()) {
         LogUtil.logMessage(tag + StringDecoder.decode("").intern());
      } else {
         ScheduleManager.getInstance().schedule(PollTask.getInstance(), false, true);
      }
   }

   public final void restart() {
      if(!SDKUrlConfig.hasMultipleXfr()) {
         return;
      }

      try {
         // Any failure during the refresh is logged and dropped instead of propagating to the
         // caller.
         this.getActiveCache().tryRefresh();
      } catch (Throwable error) {
         LogUtil.logMessage(tag + StringDecoder.decode("").intern() + error.toString());
      }
   }

   public final XfrState getChannel() {
      return this.getActiveCache().state;
   }

   /**
    * With a single address, it shuts down the shared probe pool if exactly one is configured,
    * stops polling, empties and resets both caches, and clears stored cache data. With several
    * addresses, it clears stored data, reloads both caches and starts probing on the active cache.
    */
   public final void stopAll() {
      boolean multiple = SDKUrlConfig.hasMultipleXfr();
      String logText = StringDecoder.decode("").intern();
      if(!multiple) {
         if(SDKUrlConfig.getXfrAddress().length == 1 && ConnectionProbe.executor != null) {
            try {
               ConnectionProbe.executor.shutdownNow();
               ConnectionProbe.executor = null;
            } catch (Throwable ignored) {
               ;
            }
         }

         PollTask.getInstance().stop();

         try {
            PrimaryXfrCache.getInstance().state.setItems(null);
            FallbackXfrCache.getInstance().state.setItems(null);
            FallbackXfrCache.getInstance().resetToDefault();
            PrimaryXfrCache.getInstance().resetToDefault();
            FallbackXfrCache.getInstance();
            XfrCache.clearXfrCache();
         } catch (Throwable error) {
            LogUtil.logMessage(tag + logText + error.toString());
         }

      } else {
         try {
            FallbackXfrCache.getInstance();
            XfrCache.clearXfrCache();
            FallbackXfrCache.getInstance().reload();
            PrimaryXfrCache.getInstance().reload();
            XfrCache activeCache = this.getActiveCache();
            if(activeCache != null) {
               activeCache.startAll();
            }

         } catch (Throwable error) {
            LogUtil.logMessage(tag + logText + error.toString());
         }
      }
   }

   /**
    * Wi-Fi selects FallbackXfrCache; any other network selects PrimaryXfrCache. When the chosen
    * cache reports a mode different from lastMode, the singleton for that mode resets its entries
    * before lastMode is updated. For example, a change from SECONDARY to PRIMARY resets
    * PrimaryXfrCache. Synchronization keeps two callers from both acting on the same old mode.
    */
   public final synchronized XfrCache getActiveCache() {
      XfrCache xfrCache;
      if(PushEnvChecker.isWifiConnected()) {
         xfrCache = FallbackXfrCache.getInstance();
      } else {
         xfrCache = PrimaryXfrCache.getInstance();
      }

      int mode = xfrCache.getMode();
      if(mode != lastMode) {
         XfrCache target;
         if(mode == XfrConfig.Mode.PRIMARY) {
            target = PrimaryXfrCache.getInstance();
            target.resetEntries();
         } else if(mode == XfrConfig.Mode.SECONDARY) {
            target = FallbackXfrCache.getInstance();
            target.resetEntries();
         }
      }

      lastMode = mode;
      return xfrCache;
   }
}
