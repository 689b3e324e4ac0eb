package com.vivo.push.model;

/** The app that uses this push client, and whether it can take push commands now. */
public final class ClientInfo {
    private final String packageName;
    private final boolean unsupported;

    public ClientInfo(String packageName, boolean unsupported) {
        this.packageName = packageName;
        this.unsupported = unsupported;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isUnsupported() {
        return unsupported;
    }
}
