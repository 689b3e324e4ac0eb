package com.igexin.push.core.activity;

/** A push activity the SDK has launched, under its id. */
public final class PushActivityRecord {
    private final Long id;

    public PushActivityRecord(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
