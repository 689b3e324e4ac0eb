/*
 * Reads and decodes packets from the connection's input in a loop, submitting each decoded Job to
 * the ScheduleManager and waking it. The loop ends on stop(), interruption or the first decode
 * failure, and a failure records ERROR with a message unless stop() already set STOPPED.
 * onDisconnected then reports the error, or onReady, to the listener and drops it.
 */
package com.igexin.net.socket;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.alarm.task.Job;
import com.igexin.net.PacketCodec;
import com.igexin.base.common.util.ScheduleManager;
import com.igexin.net.log.LogUtil;
import com.igexin.net.socket.listener.ReaderListener;

public final class PacketReader extends BaseConnection {

    private static final String EMPTY = "";

    public static final int TYPE = -2035;

    public PacketInput input;
    public PacketCodec codec;
    public ReaderListener listener;
    private byte[] buffer;

    public PacketReader(PacketInput input, PacketCodec serializer) {
        super(TYPE, serializer);
        this.codec = serializer;
        this.input = input;
    }

    private void setListener(ReaderListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getType() {
        return TYPE;
    }

    @Override
    public final void runReadLoop() {
        super.runReadLoop();
        Thread thread = Thread.currentThread();
        LogUtil.debug(StringDecoder._se_v1(EMPTY).intern() + thread + StringDecoder._se_v1(EMPTY).intern());
        while (this.running && !thread.isInterrupted() && !this.finished) {
            try {
                Job job = codec.decode(null, input);
                if (job != null) {
                    ScheduleManager.getInstance().submit(job);
                    ScheduleManager.getInstance().wakeUp();
                }else{
                    LogUtil.debug(StringDecoder._se_v1(EMPTY).intern());
                }
                // Each pass that decodes without throwing marks the state NORMAL, even when no job
                // was produced.
                this.state = ConnState.NORMAL;
            }
            catch (Throwable e) {
                // Any Throwable, Errors included, ends the loop after this pass.
                this.running = false;
                // A STOPPED state is kept so that an exception after stop() is not reported as an
                // error.
                if (this.state != ConnState.STOPPED) {
                    this.state = ConnState.ERROR;
                    // The stored message is e.toString() unless the message equals one specific
                    // text, which is then stored as is so the listener's equality check matches
                    // it.
                    this.errorMessage = (e.getMessage() == null || !e.getMessage().equals(StringDecoder._se_v1(EMPTY).intern())) ? e.toString() : StringDecoder._se_v1(EMPTY).intern();
                }
            }
        }
        this.finished = true;
        LogUtil.log(StringDecoder._se_v1(EMPTY).intern(), new Object[0]);
    }

    @Override
    public final void stop() {
        this.running = false;
        this.state = ConnState.STOPPED;
    }

    @Override
    public final void onDisconnected() {
        super.onDisconnected();
        LogUtil.log(StringDecoder._se_v1(EMPTY).intern(), new Object[0]);
        if (this.listener != null) {
            // An ERROR with an empty message notifies the listener of nothing.
            if (this.state == ConnState.ERROR) {
                if (!TextUtils.isEmpty(this.errorMessage)) {
                    this.listener.onError(new Exception(this.errorMessage));
                }
            }
            else {
                this.listener.onReady();
            }
        }
        if (this.buffer != null) {
            this.buffer = null;
        }
        // Dropping the listener stops any further callbacks from this reader.
        this.listener = null;
    }
}
