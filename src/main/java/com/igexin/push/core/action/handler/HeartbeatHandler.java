/*
 * Reacts to an acknowledgement message as the heartbeat reply. It tells the shared session state
 * that a heartbeat response arrived, writes a log line, and records an ACK event in the state
 * tracker. Other objects are ignored, and true is returned in every case.
 */
package com.igexin.push.core.action.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.push.codec.SessionState;
import com.igexin.push.codec.message.AckMessage;
import com.igexin.push.core.StateTracker;
import com.igexin.push.core.action3.ActionHandler;

public final class HeartbeatHandler extends ActionHandler {
    private static final String TAG = "HeartbeatAction";

    @Override
    public final boolean isBlocking() {
        return false;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final boolean handleMessage(Object obj) {
        if (obj instanceof AckMessage) {
            SessionState.Holder.getInstance().onHeartbeatResponse();

            Object[] objArray = new Object[0];
            LogUtil.log(StringDecoder.decode("").intern(), objArray);
            StateTracker.getInstance().set(StateTracker.Event.ACK);
        }
        return true;
    }
}
