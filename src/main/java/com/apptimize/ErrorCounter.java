/*
 * Counts reported configuration errors per kind in an EnumMap; a kind never reported reads 0, and
 * record adds one to the current count under the same lock, e.g. 0 to 1.
 */
package com.apptimize;

import java.util.EnumMap;
import java.util.Map;

/**
 * Counts the problems reported in the configuration.
 */
public class ErrorCounter {

    private final Map<ConfigError, Integer> counts = new EnumMap<ConfigError, Integer>(ConfigError.class);

    synchronized void record(ConfigError error) {
        counts.put(error, getCount(error) + 1);
    }

    public synchronized int getCount(ConfigError error) {
        Integer count = counts.get(error);
        return count == null ? 0 : count;
    }
}
