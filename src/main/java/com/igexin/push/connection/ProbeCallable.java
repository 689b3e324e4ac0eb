package com.igexin.push.connection;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.base.core.util.UrlParser;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;

final class ProbeCallable implements Callable {
   public final ConnectionProbe outer;

   public ProbeCallable(ConnectionProbe probe) {
      this.outer = probe;
   }

   private Endpoint runProbe() {
      Class<XfrStrategy> lock = XfrStrategy.class;
      Thread.currentThread().hashCode();
      ConnectionProbe.executor.getActiveCount();
      if(Thread.currentThread().isInterrupted()) {
         return this.outer.result;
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
         String[] parts = UrlParser.parseUrl(this.outer.result.getKey());
         socket = new Socket();
         socket.connect(new InetSocketAddress(parts[1], this.outer.result.port), 2500);
         long end = System.currentTimeMillis();
         this.outer.result.update((new StringBuilder(StringDecoder.decode("").intern())).append(socket.getInetAddress().getHostAddress()).append(StringDecoder.decode("").intern()).append(this.outer.result.port).toString(), end - start, end);
         this.outer.getTag();
         LogUtil.logMessage((new StringBuilder(StringDecoder.decode("").intern())).append(this.outer.getTag()).append(StringDecoder.decode("").intern()).append(this.outer.result.getTtl()).toString());
         synchronized(lock) {
            if(this.outer.listener != null && !Thread.currentThread().isInterrupted()) {
               this.outer.listener.notifyResult(XfrConfig.ProbeResult.connected, this.outer.result);
            }
         }
      } catch (Exception exception) {
         this.outer.getTag();
         LogUtil.logMessage((new StringBuilder(StringDecoder.decode("").intern())).append(this.outer.getTag()).append(StringDecoder.decode("").intern()).append(exception.toString()).toString());
         synchronized(lock) {
            if(this.outer.listener != null) {
               this.outer.result.clear();
               this.outer.listener.notifyResult(XfrConfig.ProbeResult.failed, this.outer.result);
            }
         }
      } finally {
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

      return this.outer.result;
   }

   @Override
   public final Object call() {
      return this.runProbe();
   }
}
