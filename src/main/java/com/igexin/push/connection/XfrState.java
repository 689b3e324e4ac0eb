package com.igexin.push.connection;

import com.igexin.push.config.SDKUrlConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The candidate server addresses of one list, fastest probe first, and the one that the connection uses now.
 * clear() hands that address to the connection as it connects; close() moves on after a lost connection.
 */
public final class XfrState {
    public static final String TAG = XfrState.class.getName();

    public enum Phase {
        READY(0), ACTIVE(1);

        public final int code;

        Phase(int code) {
            this.code = code;
        }

        public static Phase fromCode(int code) {
            return code == ACTIVE.code ? ACTIVE : READY;
        }
    }

    public final Object lock = new Object();
    public final List<Endpoint> endpoints = new ArrayList<>();
    public final Comparator<Endpoint> endpointComparator = new Comparator<Endpoint>() {
        @Override
        public int compare(Endpoint first, Endpoint second) {
            return Long.compare(first.getTtl(), second.getTtl());
        }
    };
    public final AtomicBoolean ready = new AtomicBoolean(false);
    public volatile Phase phase = Phase.READY;
    public int currentIndex;
    public int failCount;
    public long lastFailTime;
    public long lastRetryTime;

    public void setItems(List<Endpoint> items) {
        synchronized (lock) {
            endpoints.clear();
            if (items != null) {
                endpoints.addAll(items);
            }
            Collections.sort(endpoints, endpointComparator);
            currentIndex = 0;
        }
    }

    public void setPhase(Phase phase) {
        this.phase = phase;
        this.ready.set(phase == Phase.ACTIVE);
    }

    /** The connection is about to connect: it goes to the current endpoint's address. */
    public void clear() {
        synchronized (lock) {
            if (!endpoints.isEmpty()) {
                SDKUrlConfig.setConnectAddress(endpoints.get(currentIndex % endpoints.size()).getAddress(true));
            }
        }
    }

    /** The connection was lost: the next connect tries the next endpoint. */
    public void close() {
        synchronized (lock) {
            failCount++;
            lastFailTime = System.currentTimeMillis();
            if (!endpoints.isEmpty()) {
                currentIndex = (currentIndex + 1) % endpoints.size();
            }
        }
    }

    /** The connection was ended on purpose: the next connect starts again at the fastest endpoint. */
    public void reset() {
        synchronized (lock) {
            failCount = 0;
            currentIndex = 0;
        }
    }

    /** Probes the addresses again if their results are due. */
    public void restart() {
        lastRetryTime = System.currentTimeMillis();
        XfrManager.getInstance().restart();
    }

    /** The connection works: the failures are forgotten and the periodic probing runs. */
    public void startTask() {
        failCount = 0;
        XfrManager.startTask();
    }
}
