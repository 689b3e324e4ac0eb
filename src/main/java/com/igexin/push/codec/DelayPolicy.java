package com.igexin.push.codec;

/** Gives the delay before the next reconnect. */
public interface DelayPolicy {
    long nextDelay();
}
