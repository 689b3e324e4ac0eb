/*
 * Parses a sub-command's text once and offers the same JSON to all four handlers in array order.
 * Each handler sees it whatever the others return, and text that fails to parse is dropped
 * silently.
 */
package com.igexin.push.core.action.handler;

import com.igexin.push.core.handler.AliasBindHandler;
import com.igexin.push.core.handler.AliasUnbindHandler;
import com.igexin.push.core.handler.ConfigSyncHandler;
import com.igexin.push.core.handler.FeedbackHandler;
import com.igexin.push.core.handler.MessageHandler;

import org.json.JSONObject;

/** The server's JSON sub-commands: each handler takes the ones whose action it names. */
final class SubCommands {
    private static final MessageHandler[] HANDLERS = {
            new AliasBindHandler(), new AliasUnbindHandler(), new ConfigSyncHandler(), new FeedbackHandler()
    };

    private SubCommands() {
    }

    static void handle(Object packet, String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (Exception e) {
            return;
        }
        for (MessageHandler handler : HANDLERS) {
            handler.handle(packet, json);
        }
    }
}
