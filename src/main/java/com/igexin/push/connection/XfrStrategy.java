package com.igexin.push.connection;

/** Told the result of each address probe. */
public interface XfrStrategy {
    void notifyResult(XfrConfig.ProbeResult result, Endpoint endpoint);
}
