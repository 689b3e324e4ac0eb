/*
 * Wraps a stream in a BufferedInputStream and reads from it. readFully loops until the caller's
 * buffer is completely filled and throws IOException if the stream yields no bytes before that.
 */
package com.igexin.net.socket;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public final class PacketInput {

    private final BufferedInputStream input;

    public PacketInput(InputStream inputStream) {
        this.input = new BufferedInputStream(inputStream);
    }

    private PacketInput(Socket socket) throws IOException {
        this.input = new BufferedInputStream(socket.getInputStream());
    }

    private int readByte() throws IOException {
        return this.input.read();
    }

    /**
     * Reads into bytes from offset until length bytes have arrived or a read returns zero or less;
     * the value returned is the count from the last read call.
     */
    private int readFullyRange(byte[] bytes, int offset, int length) throws IOException {
        int total = 0;
        int read = 0;
        while (total < length) {
            read = this.input.read(bytes, offset + total, length - total);
            if (read <= 0) {
                break;
            }
            total += read;
        }
        return read;
    }

    private int readSome(byte[] bytes) throws IOException {
        return this.input.read(bytes);
    }

    private void close() throws IOException {
        this.input.close();
    }

    /**
     * 读取数据更完整
     */
    public final int readFully(byte[] readBuffer) throws IOException {
        int total = 0, read = 0;
        final int bufferLength = readBuffer.length;
        // Each pass asks only for the space still left, so a 10-byte buffer that receives 6 and
        // then 4 bytes finishes after two reads.
        while (total < bufferLength) {
            read = this.input.read(readBuffer, total, bufferLength - total);
            // End of stream (-1) before the buffer is full becomes an IOException rather than a
            // short read.
            if(read > 0) {
                total += read;
            } else {
                throw new IOException(StringDecoder.decode("").intern());
            }
        }
        // Returns the byte count of the final read call, not the buffer length.
        return read;
    }
}
