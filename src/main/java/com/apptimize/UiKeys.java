package com.apptimize;

/**
 * Store keys.
 */
class UiKeys {

    private static final char SEPARATOR = '/';

    /**
     * Builds a store key from a prefix and a group, each of which may be null, and a name.
     */
    static String make(String prefix, String group, String name) {
        // Null parts become empty, so make(null, null, "color") gives "//color".
        return (prefix == null ? "" : prefix) + SEPARATOR + (group == null ? "" : group) + SEPARATOR + name;
    }

    /**
     * Shortens a key to the name that it was built for.
     */
    static String truncate(String key) {
        // Cuts after the second '/': "p/g/a/b" gives "a/b", so names may hold '/'; a key with
        // fewer than two is returned whole.
        return key.substring(key.indexOf(SEPARATOR, key.indexOf(SEPARATOR) + 1) + 1);
    }
}
