/*
 * Runs connection-lifecycle steps on a Looper thread, picking a step by the message's what value
 * plus one compared against HandlerMessage constants. Every step reads or changes shared fields of
 * the ConnectionManager singleton: its socket, its connect, read and write workers and its closing
 * flag. CONNECT schedules a new ConnectTask only when there is neither an open socket nor a
 * pending connect task. CHECK clears the queues, then resets the schedule or closes everything
 * depending on the workers.
 */
package com.igexin.net.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.base.common.util.ScheduleManager;
import com.igexin.push.control.PushController;
import com.igexin.push.core.CoreController;

import java.net.Socket;

public final class TaskHandler extends Handler {
    public TaskHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        // Any Throwable from a step is swallowed, so one failing message does not stop later
        // messages on this Looper.
        try {
            // The what value is shifted by one before matching, so a message whose what is one
            // below a constant selects that case.
            switch (msg.what + 1) {
                case HandlerMessage.START_TASK:
                    ConnectionManager.getInstance();
                    CoreController.instance.refresh();
                    PushController.startTaskByType(HandlerMessage.START_TASK);
                    return;
                case HandlerMessage.CONNECT:
                    ConnectionManager connectionManager = ConnectionManager.getInstance();
                    boolean socketOk = false;
                    // The socket counts as usable only when it exists and has not been closed.
                    if (connectionManager.socket != null && !connectionManager.socket.isClosed()) {
                        socketOk = true;
                    }
                    // For example, with no socket and a null connectThread a ConnectTask is built
                    // and scheduled; if either is present, only the current state is logged.
                    if (!socketOk && connectionManager.connectThread == null) {
                        LogUtil.log(StringDecoder._se_v1("").intern());
                        connectionManager.connectThread = new ConnectTask(new ConnectionListener(connectionManager));
                        ScheduleManager.getInstance().schedule(connectionManager.connectThread, true);
                    } else {
                        LogUtil.log(StringDecoder._se_v1("").intern() + socketOk + StringDecoder._se_v1("").intern() + connectionManager.connectThread);
                    }
                    return;
                case HandlerMessage.SOCKET_CONNECTED:
                    // The message object must carry the connected Socket, or the cast throws and
                    // the message is dropped by the catch.
                    ConnectionManager.getInstance().onSocketConnected((Socket) msg.obj);
                    return;
                case HandlerMessage.PAUSE:
                    ConnectionManager connectionManager2 = ConnectionManager.getInstance();
                    // Acts only once the manager is finished and not already closing; setting
                    // closing stops a second PAUSE from resetting again.
                    if (connectionManager2.isFinished() && !connectionManager2.closing) {
                        connectionManager2.resetScheduled();
                        connectionManager2.closing = true;
                        return;
                    }
                    return;
                case HandlerMessage.CHECK:
                    ConnectionManager connectionManager3 = ConnectionManager.getInstance();
                    connectionManager3.clearQueues();

                    // Resets when no connect, write or read worker exists, or when the manager
                    // reports finished; otherwise every worker is closed.
                    if ((connectionManager3.connectThread == null && connectionManager3.writeThread == null
                            && connectionManager3.readThread == null) || connectionManager3.isFinished()) {
                        connectionManager3.resetScheduled();
                    } else {
                        connectionManager3.closeAll();
                    }
                    return;
                default:
                    return;
            }
        } catch (Throwable t) {
            // errors while handling a message are ignored
        }
    }
}
