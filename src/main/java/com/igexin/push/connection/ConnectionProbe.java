/*
 * Pairs an Endpoint with the listener that should learn whether a TCP connection to it succeeded.
 * Probes run through ProbeCallable, either inline via probe() or on a static pool shared by every
 * instance, and the pending Future is kept so the probe can be cancelled. Listener changes and
 * listener notifications both synchronize on XfrStrategy.class. So once setListener(null) returns,
 * a running probe finds no listener and reports nothing. getTag, and therefore finish, requires
 * result to be set.
 */
package com.igexin.push.connection;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.push.config.SDKUrlConfig;

import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ConnectionProbe {
   private static final String TAG = "";
   /**
    * Created lazily and shared by all probes: no core threads, up to 12 workers that idle for 60
    * seconds, and a SynchronousQueue that holds no tasks. A thirteenth concurrent submission is
    * therefore rejected by the default policy.
    */
   public static ThreadPoolExecutor executor;
   private static final long keepAliveSeconds = 60L;
   public Future<?> future;
   public XfrStrategy listener;
   public Endpoint result;
   public boolean connected;

   private void setResult(Endpoint result) {
      this.result = result;
   }

   private void setConnected(boolean connected) {
      this.connected = connected;
   }

   private static boolean isConnected(ConnectionProbe probe) {
      return probe.connected;
   }

   private static XfrStrategy getListener(ConnectionProbe probe) {
      return probe.listener;
   }

   private static Endpoint getResult(ConnectionProbe probe) {
      return probe.result;
   }

   private static String describe(ConnectionProbe probe) {
      return probe.getTag();
   }

   /**
    * Shuts the shared pool down only when exactly one address is configured. startProbe and
    * submitProbe recreate the pool when it is null.
    */
   private static void shutdownExecutor() {
      if(SDKUrlConfig.getXfrAddress().length == 1 && executor != null) {
         try {
            executor.shutdownNow();
            executor = null;
         } catch (Throwable ignored) {
            ;
         }
      }

   }

   private Endpoint currentResult() {
      return this.result;
   }

   /**
    * Holding the listener lock during submission stops a concurrent setListener(null) from
    * slipping in between the null check and the submit.
    */
   private void startProbe() {
      synchronized(XfrStrategy.class) {
         if(this.listener != null) {
            if(executor == null) {
               executor = new ThreadPoolExecutor(0, 12, keepAliveSeconds, TimeUnit.SECONDS, new SynchronousQueue());
            }

            this.future = executor.submit(new ProbeCallable(this));
         }

      }
   }

   private void submitProbe() {
      if(executor == null) {
         executor = new ThreadPoolExecutor(0, 12, keepAliveSeconds, TimeUnit.SECONDS, new SynchronousQueue());
      }

      this.future = executor.submit(new ProbeCallable(this));
   }

   /**
    * Interrupts the task only while it is still pending or running. The future reference is
    * cleared only in that case, and exceptions are swallowed.
    */
   private void cancelProbe() {
      try {
         if(this.future != null && !this.future.isCancelled() && !this.future.isDone()) {
            this.future.cancel(true);
            this.future = null;
            return;
         }
      } catch (Exception ignored) {
         return;
      }

   }

   private static ThreadPoolExecutor getExecutor() {
      return executor;
   }

   /** Probes the endpoint on the calling thread and reports to the listener. */
   public final void probe() {
      new ProbeCallable(this).call();
   }

   /**
    * Logs this probe's tag, then cancels any outstanding task.
    */
   public final void finish() {
      this.getTag();
      LogUtil.logMessage((new StringBuilder(StringDecoder.decode("").intern())).append(this.getTag()).append(StringDecoder.decode("").intern()).toString());
      this.cancelProbe();
   }

   public final void setListener(XfrStrategy listener) {
      synchronized(XfrStrategy.class) {
         this.listener = listener;
      }
   }

   /**
    * Clearing the listener before cancelling means a task that finishes during cancellation finds
    * no listener to notify.
    */
   public final void detachListener() {
      this.setListener(null);
      this.cancelProbe();
   }

   /**
    * Joins the endpoint key with the probed host. The host is null until a probe has succeeded.
    */
   public final String getTag() {
      return this.result.getKey() + StringDecoder.decode("").intern() + this.result.host;
   }
}
