package com.huawei.updatesdk.http;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * buffer pool
 */
public final class BufferPool {
    private static final BufferPool instance = new BufferPool();

    private final Queue<byte[]> pool = new ArrayDeque<>(0);

    private BufferPool() {
    }

    /**
     * get BufferPool instance
     *
     * @return BufferPool
     */
    public static BufferPool getInstance() {
        return instance;
    }

    /**
     * release byte[]; only 64 KiB buffers are kept, at most 32 of them
     *
     * @param buffer byte[]
     */
    public void release(byte[] buffer) {
        if (buffer.length != 65536) {
            return;
        }
        synchronized (pool) {
            if (pool.size() < 32) {
                if (!pool.offer(buffer)) {
                    UpdateLog.logError(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern());
                }
            }
        }
    }

    /**
     * get byte[]
     *
     * @return byte[]
     */
    public byte[] acquire() {
        byte[] buffer = null;
        synchronized (pool) {
            buffer = pool.poll();
        }
        if (null == buffer) {
            buffer = new byte[65536];
        }
        return buffer;
    }
}
