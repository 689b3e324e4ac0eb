package com.igexin.push.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The server addresses of the push SDK. Nothing in the sources names them, so they are settings:
 * the app (or a test) points them at its server, and an IDC config sync replaces the list.
 */
public final class SDKUrlConfig {
    private static volatile String[] xfrAddress = new String[0];
    private static volatile String connectAddress;
    private static volatile String biUploadServiceUrl;

    private SDKUrlConfig() {
    }

    /** The address the push socket connects to: the chosen one, else the first of the list. */
    public static String getConnectAddress() {
        String address = connectAddress;
        if (address != null) {
            return address;
        }
        String[] list = xfrAddress;
        return list.length > 0 ? list[0] : null;
    }

    public static void setConnectAddress(String address) {
        connectAddress = address;
    }

    public static String[] getXfrAddress() {
        return xfrAddress;
    }

    public static void setXfrAddress(String[] addresses) {
        xfrAddress = addresses == null ? new String[0] : addresses.clone();
    }

    public static boolean hasMultipleXfr() {
        return xfrAddress.length > 1;
    }

    /** A fresh, mutable copy of the address list (callers change their copy). */
    public static List<String> getDefaultXfrList() {
        return new ArrayList<>(Arrays.asList(xfrAddress));
    }

    public static String getBiUploadServiceUrl() {
        return biUploadServiceUrl;
    }

    public static void setBiUploadServiceUrl(String url) {
        biUploadServiceUrl = url;
    }

    /** An IDC config names the addresses of the data centre to use: they replace the list, and the choice starts over. */
    public static void setIdcConfigUrl(String[] addresses) {
        if (addresses == null || addresses.length == 0) {
            return;
        }
        setXfrAddress(addresses);
        connectAddress = null;
    }
}
