// Stand-in for the vendor-channel plug-in ("assist") of the push SDK, which is not part of this source: a vendor push channel.
package com.igexin.assist.control;

public interface AbstractPushManager {
    boolean isSupport();

    String getBrandCode();
}
