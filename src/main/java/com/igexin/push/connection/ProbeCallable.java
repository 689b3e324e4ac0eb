/*
 * Performs a single probe: it opens a TCP connection to the host part of the endpoint key on the
 * endpoint's port, records the address reached and how long the connect took, and reports success
 * or failure to the probe's listener. The listener is read and called under the XfrStrategy.class
 * lock, which ConnectionProbe.setListener also uses. The socket is closed whatever the outcome,
 * and the probe's Endpoint is returned.
 */
package com.igexin.push.connection;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.base.core.util.UrlParser;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;

final class ProbeCallable implements Callable {
   public final ConnectionProbe probe;

   public ProbeCallable(ConnectionProbe probe) {
      this.probe = probe;
   }

   private Endpoint runProbe() {
      Class<XfrStrategy> lock = XfrStrategy.class;
      Thread.currentThread().hashCode();
      ConnectionProbe.executor.getActiveCount();
      // If the thread is interrupted before starting, the current endpoint is returned untouched.
      // The same check inside the try returns null instead.
      if(Thread.currentThread().isInterrupted()) {
         return this.probe.result;
      }

      Socket socket = null;
      try {
         if(Thread.currentThread().isInterrupted()) {
            Thread.currentThread().getName();
            return null;
         }

         // Waits until no listener change is in progress
         synchronized(lock) {
         }

         long start = System.currentTimeMillis();
         // Element 1 of the parsed key is used as the host name; the port comes from the endpoint.
         String[] parts = UrlParser.parseUrl(this.probe.result.getKey());
         socket = new Socket();
         // Waits at most 2500 ms. A timeout throws and goes to the failure branch.
         socket.connect(new InetSocketAddress(parts[1], this.probe.result.port), 2500);
         long end = System.currentTimeMillis();
         // The ttl recorded is the connect duration; for example, start 1000 and end 1180 give 180
         // ms. end becomes the timestamp.
         this.probe.result.update((new StringBuilder(StringDecoder.decode("").intern())).append(socket.getInetAddress().getHostAddress()).append(StringDecoder.decode("").intern()).append(this.probe.result.port).toString(), end - start, end);
         this.probe.getTag();
         LogUtil.logMessage((new StringBuilder(StringDecoder.decode("").intern())).append(this.probe.getTag()).append(StringDecoder.decode("").intern()).append(this.probe.result.getTtl()).toString());
         synchronized(lock) {
            // Success is not reported if the probe was cancelled, which interrupts this thread, or
            // if the listener was removed in the meantime.
            if(this.probe.listener != null && !Thread.currentThread().isInterrupted()) {
               this.probe.listener.notifyResult(XfrConfig.ProbeResult.connected, this.probe.result);
            }
         }
      } catch (Exception exception) {
         this.probe.getTag();
         LogUtil.logMessage((new StringBuilder(StringDecoder.decode("").intern())).append(this.probe.getTag()).append(StringDecoder.decode("").intern()).append(exception.toString()).toString());
         // On failure, the host and timings are cleared and the listener notified, but only when a
         // listener is still attached; the interrupt state is not checked here.
         synchronized(lock) {
            if(this.probe.listener != null) {
               this.probe.result.clear();
               this.probe.listener.notifyResult(XfrConfig.ProbeResult.failed, this.probe.result);
            }
         }
      } finally {
         // Closes the socket whether or not the connect succeeded, and ignores any error from
         // close.
         if(socket != null && !socket.isClosed()) {
            try {
               socket.close();
            } catch (Exception ignored) {
               ;
            }
         }

         Thread.currentThread().hashCode();
         ConnectionProbe.executor.getActiveCount();
      }

      return this.probe.result;
   }

   @Override
   public final Object call() {
      return this.runProbe();
   }
}
