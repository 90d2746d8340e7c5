package com.apptimize;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The store: looks elements up in the configuration, records attributes and events under the time they
 * happened, and keeps scoped values and the identifier.
 */
public class hY {

    private static final String IDENTIFIER_KEY = "identifier";

    private final gh configSource;
    private final fF dataStore;
    private final Map<Long, Map<String, Object>> timedValues = new TreeMap<Long, Map<String, Object>>();
    private final Map<gn, Map<String, Object>> scopedValues = new EnumMap<gn, Map<String, Object>>(gn.class);
    private long lastTime;
    private volatile Apptimize.OnExperimentRunListener listener;

    public hY(gh configSource, fF dataStore) {
        this.configSource = configSource;
        this.dataStore = dataStore;
    }

    /**
     * The element under a key, read from the configuration.
     */
    eI c(String key) {
        return configSource.b().a().get(e9.a(key));
    }

    /**
     * Marks what stands under a key as run: the listener is told its name.
     */
    void a(String key) {
        Apptimize.OnExperimentRunListener runListener = listener;
        if (runListener != null) {
            runListener.onExperimentRun(e9.a(key));
        }
    }

    void a(Apptimize.OnExperimentRunListener listener) {
        this.listener = listener;
    }

    Map<String, ApptimizeTestInfo> q() {
        Map<String, ApptimizeTestInfo> testInfos = new LinkedHashMap<String, ApptimizeTestInfo>();
        for (Map.Entry<String, eI> entry : configSource.b().a().entrySet()) {
            if (entry.getValue() instanceof eM) {
                testInfos.put(entry.getKey(), (eM) entry.getValue());
            }
        }
        return testInfos;
    }

    void a(String attributeName, Object value) {
        record(attributeName, value);
    }

    void b(String attributeName, double value) {
        record(attributeName, value);
    }

    void d(String attributeName) {
        record(attributeName, null);
    }

    void a(String eventName, double value) {
        record(eventName, value);
    }

    void c(String eventName, fY eventType, Map<String, Object> eventLabels) {
        record(eventName, Arrays.asList(eventType, eventLabels));
    }

    synchronized Map<Long, Map<String, Object>> b() {
        return new TreeMap<Long, Map<String, Object>>(timedValues);
    }

    synchronized void a(gn scope, String name, Object value) {
        scope(scope).put(name, value);
    }

    synchronized void a(gn scope, Map<String, Object> values) {
        scope(scope).putAll(values);
    }

    synchronized void a(gn scope) {
        scopedValues.remove(scope);
    }

    synchronized Map<String, Object> b(gn scope) {
        return new HashMap<String, Object>(scope(scope));
    }

    /**
     * The identifier, made once and kept in the data store.
     */
    synchronized String x() {
        String identifier = dataStore.a(IDENTIFIER_KEY);
        if (identifier == null) {
            identifier = UUID.randomUUID().toString();
            dataStore.a(IDENTIFIER_KEY, identifier);
        }
        return identifier;
    }

    /**
     * Records a value under the time it was set; a later value never shares or precedes an earlier one's time.
     */
    private synchronized void record(String name, Object value) {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        timedValues.put(lastTime, Collections.singletonMap(name, value));
    }

    private Map<String, Object> scope(gn scope) {
        Map<String, Object> values = scopedValues.get(scope);
        if (values == null) {
            values = new HashMap<String, Object>();
            scopedValues.put(scope, values);
        }
        return values;
    }
}
