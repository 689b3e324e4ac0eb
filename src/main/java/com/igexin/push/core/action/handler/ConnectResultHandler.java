/*
 * Handles a client status packet: it logs the reported status and, when that status is zero, logs
 * again and tells the statistics manager that a connection succeeded. Any other object, or a
 * nonzero status, changes nothing besides the log line.
 */
package com.igexin.push.core.action.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.push.codec.message.ClientStatusPacket;
import com.igexin.push.core.StatsManager;
import com.igexin.push.core.action3.ActionHandler;

public final class ConnectResultHandler extends ActionHandler {

    private static final String TAG = "";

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
        if (obj instanceof ClientStatusPacket) {

            ClientStatusPacket clientStatusPacket = (ClientStatusPacket) obj;
            // Only status zero counts as success; for example, status 3 is logged but never
            // reaches onConnectSuccess.
            boolean status = (clientStatusPacket.status == 0);
            LogUtil.print(StringDecoder.decode("").intern() + clientStatusPacket.status);

            if (status) {
                Object[] objArray = new Object[0];
                LogUtil.log(StringDecoder.decode("").intern(), objArray);

                StatsManager.getInstance();
                StatsManager.onConnectSuccess();
            }
        }

        // Returns true for every input, whether or not it was a status packet.
        return true;
    }

}
