package com.igexin.push.control;

/** Marks the push core's dispatcher as the receiver of the connection's packets and events; it has no members of its own. */
public interface PushCallback {
}
