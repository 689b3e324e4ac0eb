/*
 * Checks StringsExt's Kotlin-style helpers: replace, isBlank, and prefix/suffix tests, each with
 * and without ignoring case.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Plain JUnit: under Robolectric the kotlin.* stand-in is loaded outside the sandbox, apart from unnamed.IndexIterator. */
public class StringsExtTest {
    @Test
    public void kotlinStyleStringOperations() {
        // When case is ignored, both X and x are replaced; in the next call only the lowercase x
        // is.
        assertEquals("a-b-c", StringsExt.replace("aXbxc", "x", "-", true));
        assertEquals("aXb-c", StringsExt.replace("aXbxc", "x", "-", false));
        // The no-break space counts as blank here, like space and tab.
        assertTrue(StringsExt.isBlank(" \u00A0\t"));
        assertFalse(StringsExt.isBlank(" a "));
        assertTrue(StringsExt.endsWithIgnoreCase("File.PNG", ".png", true));
        assertTrue(StringsExt.startsWith("Hello", "he", true));
        assertFalse(StringsExt.startsWith("Hello", "he", false));
    }
}
