/*
 * Tests the core's static property readers: key validation, trimming, defaults for absent values,
 * number parsing and alias mapping. Each reader gets a Properties object with at most one entry.
 * That entry sits under KEY for every reader except in the unknown-key check.
 */
package com.apptimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.Properties;

import org.junit.Test;

public class OptionPropertiesTest {

    /** Every hidden literal of the source is empty, so every property key it reads is the empty string. */
    private static final String KEY = "";

    private static Properties properties(String key, String value) {
        Properties properties = new Properties();
        properties.setProperty(key, value);
        return properties;
    }

    /**
     * The aliased readers check the same key twice as the literals stand; this hides it from the first check
     * so that the value reaches the alias map.
     */
    private static Properties hiddenFromFirstCheck(String value) {
        // Answers false to the first containsKey call and gives the real result afterwards,
        // whatever the key.
        Properties properties = new Properties() {
            private boolean checked;

            @Override
            public synchronized boolean containsKey(Object key) {
                boolean seen = checked;
                checked = true;
                return seen && super.containsKey(key);
            }
        };
        properties.setProperty(KEY, value);
        return properties;
    }

    @Test
    public void validatePropertiesRefusesUnknownKeysAndTrimsValues() {
        // A key the validator does not know is refused with InvalidPropertyException.
        assertThrows(InvalidPropertyException.class, () -> ApptimizeCore.validateProperties(properties("unknown", "1")));

        Properties allowed = properties(KEY, "  value \t");
        ApptimizeCore.validateProperties(allowed);
        // Both string readers return the value with the surrounding spaces and the tab removed.
        assertEquals("value", ApptimizeCore.readString(allowed));
        assertEquals("value", ApptimizeCore.readOptionalString(allowed));
    }

    @Test
    public void missingValuesReadAsTheirDefaults() throws InvalidPropertyException {
        Properties empty = new Properties();
        // With nothing set, the flag reads false and the optional readers return null.
        assertFalse(ApptimizeCore.readFlag(empty));
        assertNull(ApptimizeCore.readOptionalBoolean(empty));
        assertNull(ApptimizeCore.readOptionalString(empty));
        assertNull(ApptimizeCore.readLong(empty));
        assertNull(ApptimizeCore.readPrimaryAliased(empty));
        assertEquals(true, ApptimizeCore.readFlag(properties(KEY, "true")));
        assertEquals(false, ApptimizeCore.readOptionalBoolean(properties(KEY, "no")));
    }

    @Test
    public void readLongTurnsABadNumberIntoInvalidPropertyException() throws InvalidPropertyException {
        assertEquals(Long.valueOf(42), ApptimizeCore.readLong(properties(KEY, "42")));
        // Text that is not a whole number is refused with InvalidPropertyException.
        assertThrows(InvalidPropertyException.class, () -> ApptimizeCore.readLong(properties(KEY, "forty-two")));
    }

    @Test
    public void aliasedValuesAreMappedOrRefused() {
        // When the first check sees the key, the value comes back unchanged.
        assertEquals("raw", ApptimizeCore.readPrimaryAliased(properties(KEY, "raw")));

        String alias = ApptimizeCore.primaryAliases.keySet().iterator().next();
        // With the first check hidden, a known alias maps to its entry in primaryAliases, and an
        // unknown value is refused by both aliased readers.
        assertEquals(ApptimizeCore.primaryAliases.get(alias), ApptimizeCore.readPrimaryAliased(hiddenFromFirstCheck(alias)));
        assertThrows(InvalidPropertyException.class, () -> ApptimizeCore.readPrimaryAliased(hiddenFromFirstCheck("unknown")));
        assertThrows(InvalidPropertyException.class, () -> ApptimizeCore.readSecondaryAliased(hiddenFromFirstCheck("unknown")));
    }
}
