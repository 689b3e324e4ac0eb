/*
 * Maps a caught exception to one of the network failure report codes.
 */
package com.huawei.hms.framework.common;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/** Report codes for the kinds of network failure. */
public final class ExceptionCode {
    public static final int NETWORK_IO = 10000101;
    public static final int CONNECT_FAILED = 10000102;
    public static final int TIMEOUT = 10000103;
    public static final int UNKNOWN_HOST = 10000104;
    public static final int SSL = 10000105;
    public static final int OTHER = 10000100;

    private ExceptionCode() {
    }

    /**
     * The subclasses are tested before the plain IOException check because each of them is an
     * IOException; testing IOException first would report a timeout as NETWORK_IO.
     */
    public static int getErrorCodeFromException(Exception exception) {
        if (exception instanceof ConnectException) {
            return CONNECT_FAILED;
        }
        if (exception instanceof SocketTimeoutException) {
            return TIMEOUT;
        }
        if (exception instanceof UnknownHostException) {
            return UNKNOWN_HOST;
        }
        if (exception instanceof SSLException) {
            return SSL;
        }
        // Anything that is not an IOException gets OTHER, null included, since instanceof is false
        // for null.
        return exception instanceof IOException ? NETWORK_IO : OTHER;
    }
}
