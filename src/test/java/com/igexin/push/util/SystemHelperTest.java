/*
 * Checks that anyEmpty answers true when one of two values is empty and false when neither is.
 */
package com.igexin.push.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemHelperTest {
    @Test
    public void anyEmptyTakesFewerThanFiveValues() {
        assertFalse(SystemHelper.anyEmpty("a", "b"));
        assertTrue(SystemHelper.anyEmpty("a", ""));
    }
}
