/*
 * Checks that SigningKeyReader.read, given a three-byte file that is not a valid APK, still
 * returns a SigningKeys object but leaves both its key sets and their names null.
 */
package com.huawei.updatesdk.b.a.b;

import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SigningKeysTest {
    @Test
    public void signingKeysStayUnknownBehindTheHiddenParserName() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "base.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[] {1, 2, 3});
        }
        // The package parser's class name is hidden: the APK's signing keys stay unknown.
        SigningKeyReader.SigningKeys keys = SigningKeyReader.read(apk);
        // The returned object is not null; only its fields are, so each field needs its own null
        // check.
        assertNull(keys.keySets);
        assertNull(keys.keySetNames);
    }
}
