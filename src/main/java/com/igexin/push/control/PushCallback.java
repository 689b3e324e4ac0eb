package com.igexin.push.control;

/** Marks the handler that the push controller hands its packets and events to. */
public interface PushCallback {
}
