package com.igexin.push.core.handler;

import org.json.JSONObject;

/** A handler of one server JSON sub-command; the object is the packet the command came in. */
public abstract class MessageHandler {
    public abstract boolean handle(Object packet, JSONObject actionObject);
}
