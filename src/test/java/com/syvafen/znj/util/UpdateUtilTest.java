/*
 * Pins UpdateUtil.isUpdate(current, server) to a part-by-part numeric comparison. Only a strictly
 * newer server version gives true; equal, older, prefixed or null input gives false.
 */
package com.syvafen.znj.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The splash's update prompt rests on this version comparison. */
public class UpdateUtilTest {

    @Test
    public void newerServerVersionAsksForUpdate() {
        assertTrue(UpdateUtil.isUpdate("1.1.8", "1.1.9"));
        // 1.10 beats 1.9, so parts are compared as numbers, not as text.
        assertTrue(UpdateUtil.isUpdate("1.9", "1.10"));
        assertTrue(UpdateUtil.isUpdate("1.2", "1.2.1"));
    }

    @Test
    public void sameOlderOrMalformedVersionAsksForNone() {
        assertFalse(UpdateUtil.isUpdate("1.1.8", "1.1.8"));
        assertFalse(UpdateUtil.isUpdate("1.2.0", "1.2"));
        assertFalse(UpdateUtil.isUpdate("2.0", "1.9.9"));
        assertFalse(UpdateUtil.isUpdate("1.1.8", "v1.2"));
        assertFalse(UpdateUtil.isUpdate(null, "1.2"));
    }
}
