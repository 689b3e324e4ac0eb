/*
 * Opens a TCP socket to the configured push address as a scheduled task and reports the outcome to
 * a SocketListener. connect() clears the transfer channel, parses the host and port from the
 * address, calls the listener's onClosed, then connects with a ten-second timeout and records
 * SUCCESS or FAILED unless cancel() already set CANCELLED. notifyResult() later maps that state to
 * onReady, onError or onSocket and then drops the listener.
 */
package com.igexin.net.socket;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.base.core.util.UrlParser;
import com.igexin.net.socket.listener.SocketListener;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connection.XfrManager;

import java.net.InetSocketAddress;
import java.net.Socket;

public final class ConnectTask extends BaseConnection {
    private static final String EMPTY_STRING = "";
    private static final int CONNECT_TIMEOUT = 10000;
    public static final int TASK_TYPE = -2037;

    /**
     * Set by connect() and passed to the listener only when the state ends as SUCCESS.
     */
    private Socket socket;
    private SocketListener listener;

    public ConnectTask(final SocketListener listener) {
        super(TASK_TYPE, null);
        this.listener = listener;
    }

    @Override
    public final void cancel() {
        // Only flags the state; connect() checks it after the attempt, so a cancelled task stays
        // CANCELLED whether the socket connects or throws.
        state = ConnState.CANCELLED;
    }

    @Override
    public final void notifyResult() {
        super.notifyResult();
        LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);

        if (listener != null) {
            if (state == ConnState.CANCELLED) {
                listener.onReady();
            } else if (state == ConnState.FAILED) {
                // A failure whose error message is null or empty reaches the listener as no
                // callback at all.
                if (!TextUtils.isEmpty(errorMessage)) {
                    listener.onError(new Exception(errorMessage));
                }
            } else if (state == ConnState.SUCCESS) {
                if (socket != null) {
                    listener.onSocket(socket);
                }
            }
        }

        // Clearing the listener makes any later notifyResult call report nothing.
        listener = null;
    }

    @Override
    public final void connect() {
        super.connect();
        XfrManager.getInstance().getChannel().clear();

        String url = SDKUrlConfig.getConnectAddress();
        String host;
        int port;
        try {
            // index 1 holds the host, index 2 the port
            String[] hostAndPort = UrlParser.parse(url);
            host = hostAndPort[1];
            port = Integer.parseInt(hostAndPort[2]);
        } catch (Exception e) {
            LogUtil.log(StringDecoder._se_v1("").intern() + e.toString());
            // Rethrowing leaves the socket unopened and skips the state update and the finished
            // flag below.
            throw e;
        }

        LogUtil.log(StringDecoder._se_v1("").intern() + url + StringDecoder._se_v1("").intern());
        if (listener != null) {
            listener.onClosed();
        }

        socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            LogUtil.log(StringDecoder._se_v1("").intern() + url + StringDecoder._se_v1("").intern());
            LogUtil.log(StringDecoder._se_v1("").intern() + socket.getLocalAddress() + StringDecoder._se_v1("").intern() + socket.getLocalPort());

            if (state != ConnState.CANCELLED) {
                state = ConnState.SUCCESS;
            }
        } catch (Exception e) {
            if (state != ConnState.CANCELLED) {
                state = ConnState.FAILED;
                errorMessage = e.toString();
            }
        }

        // Reached on both success and failure, after the state has been settled.
        finished = true;
    }

    @Override
    public final int getType() {
        return TASK_TYPE;
    }
}
