/*
 * Holds the switches as public static fields. ConfigParser sets them by reflection from a config's
 * keys, and ConfigManager.switchesToJson reads them back, so each field's name is its JSON key in
 * both directions.
 */
package com.igexin.push.config;

/** The server-set switches and limits of the push SDK; each starts at its default until a config sync sets it. */
public final class PushSwitch {
    private PushSwitch() {
    }

    public static String blockedPackages = "";
    public static String blockedClassNames = "";
    public static String blockedPrefixes = "";
    public static String blockedContains = "";
    public static String deviceRules = "";
    public static String deviceVersionRange = "";
    /**
     * Int fields with no initializer start at 0. ConfigParser reads int fields with getInt, so a
     * value that getInt cannot read leaves the field as it was.
     */
    public static int quietStartHour;
    public static int quietDurationHours;
    public static int networkMode;
    public static int timeout = 10;
    public static int maxResendCount = 3;
    public static int maxSizeKb = 100;
    public static int packetSizeThreshold = 1024;
    public static int connectInterval;
    public static int heartbeatInterval;
    public static long expireTime;
    public static boolean reportEnabled = true;
    public static boolean feedbackEnabled = true;
    public static boolean feedbackActionEnabled = true;
    public static boolean silentTimeEnabled = true;
    public static boolean connectIntervalEnabled = true;
    public static boolean customMessageEnabled = true;
    public static boolean heartbeatIntervalEnabled = true;
}
