package com.igexin.sdk;

import android.app.Activity;
import android.os.Bundle;

/** The transparent activity the SDK launches for a push that shows in an activity; it ends once shown. */
public class PushActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
