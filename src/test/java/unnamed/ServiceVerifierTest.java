/*
 * Tests ServiceVerifier, which finds packages that handle an intent action and scores each
 * candidate by signature whitelist, package list, metadata rules, manufacturer and priority.
 * provider builds a fake PackageInfo with one fixed signature and the given metadata. verifier
 * configures a verifier for ACTION using the metadata keys "maker", "sig" and "chain" and gives
 * com.example.store priority 7. The scoring steps are called one at a time, and the whole lookup
 * only through findValidPackages.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceVerifierTest {
    static final String ACTION = "com.example.UPDATE";

    /**
     * Each fake package carries the same three-byte signature; metaData may be null, and
     * createPackageResult turns that case down.
     */
    static PackageInfo provider(String packageName, Bundle metaData) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = metaData;
        info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        return info;
    }

    /**
     * Only com.example.store has a priority (7); the whitelist, package list, rules and mode come
     * from each test.
     */
    static ServiceVerifier verifier(Map<String, String[]> allowed, List<String> packages, List<ServiceVerifyKit.b> rules, int mode) {
        Map<String, Integer> priorities = new HashMap<>();
        priorities.put("com.example.store", 7);
        ServiceVerifier verifier = new ServiceVerifier(RuntimeEnvironment.getApplication());
        verifier.configure(ACTION, "Test Root", "Test Leaf", "sig", "chain", allowed, priorities, 0, packages, rules, mode,
                "maker", null, new Intent(ACTION), ServiceVerifyKit.Builder.ComponentType.ACTIVITY);
        return verifier;
    }

    @Test
    public void resolvedProvidersStopAtHiddenDigestAlgorithm() {
        PackageInfo store = provider("com.example.store", new Bundle());
        // Installs the package and registers an activity whose filter matches ACTION, so a query
        // for that action resolves to the store.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        ComponentName component = new ComponentName("com.example.store", "com.example.store.Update");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(component, new IntentFilter(ACTION));
        ServiceVerifier verifier = verifier(new HashMap<String, String[]>(), Collections.<String>emptyList(),
                Collections.<ServiceVerifyKit.b>emptyList(), 1);
        // The signature digest's algorithm is a hidden string ("" at run time): no provider gets past it.
        assertTrue(verifier.findValidPackages().isEmpty());
        // The kit builds the same query and so finds no provider either.
        assertNull(new ServiceVerifyKit.Builder().c(RuntimeEnvironment.getApplication())
                .e(new Intent(ACTION), ServiceVerifyKit.Builder.ComponentType.ACTIVITY).b());
        verifier.action = "com.example.NONE";
        verifier.queryIntent = new Intent("com.example.NONE");
        // For an action nothing handles, findValidPackages returns null, unlike the empty list
        // above, where a provider resolved but failed the checks.
        assertNull(verifier.findValidPackages());
    }

    @Test
    public void whitelistedProviderIsScoredByPackageListRulesAndManufacturer() {
        Map<String, String[]> allowed = new HashMap<>();
        allowed.put("com.example.store", new String[] {"AA", "BEEF"});
        Bundle metaData = new Bundle();
        metaData.putString("maker", "ACME");
        metaData.putString("channel", "stable");
        metaData.putString("region", "eu");
        ServiceVerifier verifier = verifier(allowed, Arrays.asList("com.example.other", "com.example.store"),
                Arrays.asList(new ServiceVerifyKit.b("channel", "stable"), new ServiceVerifyKit.b("region", "us")), 2);
        // A lower-case manufacturer against metadata "ACME" still counts as a match, so the
        // comparison ignores case.
        verifier.manufacturer = "acme";
        // Expected priority 1007 = 1000 + 7 from the priorities map. BEEF is whitelisted for this
        // package, which is also in the package list. With mode 2 the single matching rule
        // (channel stable) is enough for ruleResult 1, even though region eu fails against us.
        VerifyResult result = verifier.createPackageResult(provider("com.example.store", metaData), "BEEF", "com.example.store", 0);
        assertEquals("com.example.store", result.packageName);
        assertEquals(1007, result.priority);
        assertEquals(1, result.whitelisted);
        assertEquals(1, result.manufacturerMatch);
        assertEquals(1, result.inPackageList);
        assertEquals(1, result.ruleResult);
        // A digest missing from the whitelist, or a provider without metadata, yields null instead
        // of a result.
        assertNull(verifier.createPackageResult(provider("com.example.store", metaData), "CAFE", "com.example.store", 0));
        assertNull(verifier.createPackageResult(provider("com.example.store", null), "BEEF", "com.example.store", 0));
    }

    @Test
    public void rulesAllOrCountAndPriorityOffset() {
        ServiceVerifier verifier = verifier(new HashMap<String, String[]>(), Collections.<String>emptyList(),
                Collections.<ServiceVerifyKit.b>emptyList(), 1);
        Bundle metaData = new Bundle();
        metaData.putString("a", "1");
        List<ServiceVerifyKit.b> rules = Arrays.asList(new ServiceVerifyKit.b("a", "1"), new ServiceVerifyKit.b("b", "2"));
        // One of the two rules matches. Mode 1 needs all of them and gives 0, mode 2 needs one and
        // gives 1, and mode 3 also gives 0.
        assertEquals(0, verifier.checkVerifyRules(metaData, 1, rules));
        assertEquals(1, verifier.checkVerifyRules(metaData, 2, rules));
        assertEquals(0, verifier.checkVerifyRules(metaData, 3, rules));
        // For this metadata readMetaOffset turns the base 5 into 1005, the same 1000 step seen in
        // the 1007 priority above.
        assertEquals(1005, verifier.readMetaOffset(metaData, 5));
        metaData.putString("maker", "Other");
        // A different maker in the metadata yields -1, against 1 for a match.
        assertEquals(-1, verifier.matchManufacturer(metaData, "ACME"));
    }

    @Test
    public void signedMetadataStopsAtHiddenCertificateType() {
        ServiceVerifier verifier = verifier(new HashMap<String, String[]>(), Collections.<String>emptyList(),
                Collections.<ServiceVerifyKit.b>emptyList(), 1);
        Bundle metaData = new Bundle();
        metaData.putString("sig", "c2ln");
        // A signature value with no chain beside it fails verification.
        assertFalse(verifier.verifyCertMetadata(metaData, "com.example.store", "BEEF"));
        metaData.putString("chain", "[\"a\",\"b\"]");
        // The chain parses to no certificate (hidden certificate type) and the root's asset name is hidden too.
        assertFalse(verifier.verifyCertMetadata(metaData, "com.example.store", "BEEF"));
    }
}
