package com.meizu.cloud.pushsdk.reflect;

/** Outcome of a reflective call: the value, and whether the call went through. */
public class Result<T> {
    public T value;
    public boolean success;
}
