package com.igexin.push;

import android.os.Bundle;

/** The push SDK's loader as the gtc core sees it: loads the SDK that the bundle describes and tells whether it did. */
public interface GtPushInterface {
    boolean loadSdk(Bundle bundle);
}
