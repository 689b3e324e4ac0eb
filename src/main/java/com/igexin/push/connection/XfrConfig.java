package com.igexin.push.connection;

/** Settings of the server-address choice ("xfr"): how long probe results hold and how often they are renewed. */
public final class XfrConfig {
    /** How long a saved probe result list is used before the addresses are probed again. */
    public static long CACHE_TIMEOUT = 24L * 3600L * 1000L;
    /** How long one probe's answer (the address it reached) holds. */
    public static long validityMillis = 24L * 3600L * 1000L;
    /** The period of the poll task that renews the probes. */
    public static long intervalMillis = 3600L * 1000L;

    private XfrConfig() {
    }

    /** The two address lists: one while on mobile data, one while on Wi-Fi. */
    public static final class Mode {
        public static final int PRIMARY = 1;
        public static final int SECONDARY = 2;

        private Mode() {
        }
    }

    public enum ProbeResult {
        connected, failed
    }
}
