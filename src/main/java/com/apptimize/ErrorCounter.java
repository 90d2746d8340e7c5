package com.apptimize;

import java.util.EnumMap;
import java.util.Map;

/**
 * Counts the problems reported in the configuration.
 */
public class ErrorCounter {

    private final Map<jX, Integer> counts = new EnumMap<jX, Integer>(jX.class);

    synchronized void a(jX error) {
        counts.put(error, b(error) + 1);
    }

    public synchronized int b(jX error) {
        Integer count = counts.get(error);
        return count == null ? 0 : count;
    }
}
