package com.heytap.msp.push.mode;

/** A message that a parser made out of a push-service Intent; its type picks the handler that acts on it. */
public abstract class BaseMode {
    public abstract int getType();
}
