/*
 * Looks through the launching intent's extras for a string naming an existing file, opens it with
 * the system installer through a FileProvider content URI, then closes itself.
 */
package com.huawei.updatesdk.support.pm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;

/** Hands a downloaded APK, named by a file path among the intent's extras, to the system installer, then closes. */
public class PackageInstallerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Only the first matching extra in the bundle's key order is used.
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String && new File((String) value).isFile()) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    // The authority is the package name plus a fixed suffix and must match the
                    // app's declared FileProvider; the read grant lets the installer open the URI.
                    install.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + StringDecoder._se_v1("").intern(),
                            new File((String) value)), "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(install);
                    break;
                }
            }
        }
        // Finishes in every case, even when nothing was found.
        finish();
    }
}
