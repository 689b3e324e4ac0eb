package com.getui.gtc.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.i.crypto.FileCrypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The bundle codec and the id-file crypto, up to the hidden names that stop them. */
@RunWith(RobolectricTestRunner.class)
public class ConfigBundleTest {
    @Test
    public void bundleWrittenByToJsonCannotBeReadBackWithHiddenKeys() {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        ConfigBundle bundle = new ConfigBundle();
        ConfigBundle.ConfigItem item = new ConfigBundle.ConfigItem();
        item.itemId = 4;
        item.enabled = true;
        bundle.items.put(4, item);
        String json = bundle.toJson();
        assertEquals('{', json.charAt(0));
        assertEquals(item, bundle.getItem(4));
        // every key is "": the item id (int) and the enabled flag (boolean) are read from the same member
        assertNull(ConfigBundle.fromMap(Collections.singletonMap("", json)));
    }

    @Test
    public void idFileCryptoStopsAtHiddenDigestName() {
        assertNull(FileCrypto.digestHex("id"));
        try {
            FileCrypto.encrypt("cid".getBytes());
            fail("the stamp digest is null");
        } catch (NullPointerException expected) {
        }
        // reading drops the 8-byte stamps at each end and decodes what is between
        assertEquals("cid", new String(FileCrypto.decrypt("01234567Y2lk76543210".getBytes())));
    }
}
