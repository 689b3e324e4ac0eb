/*
 * Runs a socket task as one asynchronous job whose run steps through connect, the read loop and
 * the main loop, each a no-op here for subclasses to fill. When the job ends, onFinish reports the
 * result, then the disconnect, then the final cleanup, in that order. Stopping cancels first and
 * shuts down second; cancellation is read back from state.
 */
package com.igexin.net.socket;

import com.igexin.alarm.AlarmTask;
import com.igexin.net.PacketCodec;

/** A long-running socket task (connect, read or write) that runs on a worker of the scheduler's pool. */
public abstract class BaseConnection extends AlarmTask {
    public enum ConnState {
        NORMAL, WORKING, SUCCESS, FAILED, ERROR, CANCELLED, STOPPED
    }

    /**
     * Volatile, so a state set by the thread that stops the task is seen by the worker running it.
     */
    public volatile ConnState state = ConnState.NORMAL;
    public String errorMessage;
    public volatile boolean running;
    public PacketCodec packetCodec;

    public BaseConnection(int taskType, PacketCodec codec) {
        super(taskType);
        this.packetCodec = codec;
    }

    @Override
    public final boolean isAsync() {
        return true;
    }

    @Override
    public final void run() {
        // Set before the connect step, so a step that checks the flag finds it true.
        this.running = true;
        connect();
        runReadLoop();
        runLoop();
    }

    public void connect() {
    }

    public void runReadLoop() {
    }

    public void runLoop() {
    }

    @Override
    public final void onFinish() {
        // The result is reported before the disconnect handling and cleanup run.
        notifyResult();
        onDisconnected();
        finish();
    }

    public void notifyResult() {
    }

    public void onDisconnected() {
    }

    public void finish() {
    }

    @Override
    public void stop() {
        // Cancels before shutting down, so a loop that checks cancellation can end before its
        // resources close.
        cancel();
        shutdown();
    }

    @Override
    public void cancel() {
    }

    public void shutdown() {
    }

    public boolean isCancelled() {
        // Only a state of CANCELLED counts; STOPPED or FAILED does not.
        return this.state == ConnState.CANCELLED;
    }
}
