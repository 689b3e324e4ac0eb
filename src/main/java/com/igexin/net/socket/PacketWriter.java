/*
 * Runs a writer loop that takes tasks from the shared ConnectionManager queue and writes their
 * payloads to the output stream. While the queue is empty, runLoop waits on the manager's lock and
 * condition. It then polls one task, reports it to the listener, encodes a Packet's payload with
 * the codec, and writes and flushes the bytes. Any throwable ends the loop and records ERROR with
 * its message, unless shutdown has already set STOPPED. shutdown clears running and signals the
 * condition so that a waiting loop wakes up and exits; finish then calls onError or onReady on the
 * listener.
 */
package com.igexin.net.socket;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.net.PacketCodec;
import com.igexin.alarm.AlarmTask;
import com.igexin.net.socket.listener.TaskListener;

public final class PacketWriter extends BaseConnection {
    private static final String EMPTY_STRING = "";
    public static final int TYPE = -2036;

    public TaskListener listener;
    public PacketCodec serializer;
    public PacketOutput output;

    public PacketWriter(PacketOutput packetOutput, PacketCodec packetCodec) {
        super(TYPE, packetCodec);
        this.serializer = packetCodec;
        this.output = packetOutput;
    }

    private void setListener(TaskListener taskListener) {
        this.listener = taskListener;
    }

    @Override
    public final void finish() {
        super.finish();

        LogUtil.log(StringDecoder.decode("").intern());
        if (listener != null) {
            // An error is reported only when a message was recorded; an ERROR state with an empty
            // message notifies nobody.
            if (state == ConnState.ERROR) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    listener.onError(new Exception(errorMessage));
                }
            } else {
                listener.onReady();
            }
        }
        // Cleared so that a repeated finish call notifies nobody.
        this.listener = null;
    }

    @Override
    public final void runLoop() {
        super.runLoop();
        final Thread currentThread = Thread.currentThread();
        final String prefix = StringDecoder.decode("").intern();
        LogUtil.log(prefix + currentThread + StringDecoder.decode("").intern());

        ConnectionManager connectionManager = ConnectionManager.getInstance();
        // The loop ends when running is cleared, the thread is interrupted or finished is set.
        while (running && !currentThread.isInterrupted() && !finished) {
            try {
                connectionManager.lock.lock();
                if (connectionManager.readyTasks.isEmpty()) {
                    // await releases the lock while waiting; after a wake-up, poll may return
                    // null, in which case nothing is written and the loop checks its conditions
                    // again.
                    if (running) {
                        connectionManager.condition.await();
                    }
                }
                AlarmTask packet = connectionManager.readyTasks.poll();

                // running is checked again because shutdown may have cleared it while this thread
                // was waiting.
                if (packet != null && running && output != null && running) {
                    state = ConnState.WORKING;
                    if (listener != null && running) {
                        listener.onTask(packet);
                    }
                    // Only Packet tasks carry a payload; other AlarmTask types reach the listener,
                    // but nothing is written for them.
                    Object payload = packet instanceof Packet ? ((Packet) packet).payload : null;
                    if (payload != null) {
                        PacketOutput packetOutput = this.output;
                        byte[] bytes = (byte[]) serializer.encode(null, payload);
                        packetOutput.outputStream.write(bytes, 0, bytes.length);
                        packetOutput.outputStream.flush();
                    }

                    if (payload != null) {
                        LogUtil.log(prefix + payload.getClass().getName() + StringDecoder.decode("").intern());
                    }
                }
            } catch (Throwable e) {
                // Any failure, including an interrupted await, stops the loop.
                running = false;
                // Keeps the STOPPED state set by shutdown, so an exception thrown after shutdown
                // is not recorded as an error.
                if (state != ConnState.STOPPED) {
                    state = ConnState.ERROR;
                    errorMessage = e.toString();
                }
            } finally {
                try {
                    // If lock() itself failed, unlock throws, and that exception is swallowed
                    // here.
                    connectionManager.lock.unlock();
                } catch (Exception ex) {
                }
            }

        }

        finished = true;
        LogUtil.log(StringDecoder.decode("").intern());
    }

    @Override
    public final int getType() {
        return TYPE;
    }

    @Override
    public final void shutdown() {
        running = false;
        state = ConnState.STOPPED;

        ConnectionManager connectionManager = ConnectionManager.getInstance();
        try {
            // Once the loop has finished, no thread can be waiting, so no signal is sent.
            if (!finished) {
                connectionManager.lock.lock();
                connectionManager.condition.signalAll();
            }
        } catch (Exception ex) {
        } finally {
            try {
                connectionManager.lock.unlock();
            } catch (Exception exception) {
            }
        }
    }
}
