package com.igexin.sdk;

import android.app.Activity;
import android.os.Bundle;

/** A transparent activity that other apps start to wake the push process; it only starts the push service and ends. */
public class GActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startService(new android.content.Intent(this, com.igexin.push.core.ProcessUtils.ProcessManager.getInstance().resolveServiceClass(this)));
        } catch (Exception e) {
            // a background start may be refused; the activity ends either way
        }
        finish();
    }
}
