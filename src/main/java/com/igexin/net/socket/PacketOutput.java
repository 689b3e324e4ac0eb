/*
 * Wraps a connection's output in a BufferedOutputStream, so written bytes reach the socket when
 * flushed or when the buffer fills.
 */
package com.igexin.net.socket;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/** The connection's buffered output. */
public final class PacketOutput {
    public final OutputStream outputStream;

    public PacketOutput(OutputStream outputStream) {
        this.outputStream = new BufferedOutputStream(outputStream);
    }
}
