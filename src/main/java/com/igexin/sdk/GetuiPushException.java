package com.igexin.sdk;

/** Thrown when the app's setup of the push SDK is incomplete (a component, meta-data or permission missing). */
public class GetuiPushException extends Exception {
    public GetuiPushException(String message) {
        super(message);
    }
}
