/*
 * Keeps the library's runtime records. It looks configuration elements up by the name part of a
 * key, tells the run listener, and logs attributes, numbers and events as single-entry maps under
 * strictly increasing times. Scoped values sit in one map per scope, made on first use. The
 * identifier is generated once and put in the data store as pending. Readers of the shared maps
 * return copies.
 */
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
public class Store {

    private static final String IDENTIFIER_KEY = "identifier";

    private final ConfigSource configSource;
    private final DataStore dataStore;
    /**
     * Sorted by time, so iteration and copies list records oldest first.
     */
    private final Map<Long, Map<String, Object>> timedValues = new TreeMap<Long, Map<String, Object>>();
    private final Map<Scope, Map<String, Object>> scopedValues = new EnumMap<Scope, Map<String, Object>>(Scope.class);
    private long lastTime;
    /**
     * Volatile because it is set and read outside the store's lock.
     */
    private volatile Apptimize.OnExperimentRunListener listener;

    public Store(ConfigSource configSource, DataStore dataStore) {
        this.configSource = configSource;
        this.dataStore = dataStore;
    }

    /**
     * The element under a key, read from the configuration.
     */
    UiElement getElement(String key) {
        // The config is keyed by bare names: "//size" truncates to "size", and a key with no '/'
        // such as "Checkout" comes back whole, because both searches give -1 and substring starts
        // at 0.
        return configSource.getConfig().getElements().get(UiKeys.truncate(key));
    }

    /**
     * Marks what stands under a key as run: the listener is told its name.
     */
    void markRun(String key) {
        // Read into a local once, so a concurrent reset to null cannot slip in between the check
        // and the call.
        Apptimize.OnExperimentRunListener runListener = listener;
        if (runListener != null) {
            runListener.onExperimentRun(UiKeys.truncate(key));
        }
    }

    void setExperimentRunListener(Apptimize.OnExperimentRunListener listener) {
        this.listener = listener;
    }

    Map<String, ApptimizeTestInfo> getTestInfos() {
        Map<String, ApptimizeTestInfo> testInfos = new LinkedHashMap<String, ApptimizeTestInfo>();
        for (Map.Entry<String, UiElement> entry : configSource.getConfig().getElements().entrySet()) {
            if (entry.getValue() instanceof TestElement) {
                testInfos.put(entry.getKey(), (TestElement) entry.getValue());
            }
        }
        return testInfos;
    }

    void setAttribute(String attributeName, Object value) {
        record(attributeName, value);
    }

    void setDoubleValue(String attributeName, double value) {
        record(attributeName, value);
    }

    void removeAttribute(String attributeName) {
        record(attributeName, null);
    }

    void trackDouble(String eventName, double value) {
        record(eventName, value);
    }

    void trackEvent(String eventName, EventType eventType, Map<String, Object> eventLabels) {
        // An event is stored as a two-item list of its type and labels; null labels stay as a null
        // item.
        record(eventName, Arrays.asList(eventType, eventLabels));
    }

    synchronized Map<Long, Map<String, Object>> getTimedValues() {
        return new TreeMap<Long, Map<String, Object>>(timedValues);
    }

    synchronized void setScopedValue(Scope scope, String name, Object value) {
        scope(scope).put(name, value);
    }

    synchronized void setScopedValues(Scope scope, Map<String, Object> values) {
        scope(scope).putAll(values);
    }

    synchronized void clearScope(Scope scope) {
        // Removing the map is enough, because the next use of the scope starts an empty one.
        scopedValues.remove(scope);
    }

    synchronized Map<String, Object> getScopedValues(Scope scope) {
        return new HashMap<String, Object>(scope(scope));
    }

    /**
     * The identifier, made once and kept in the data store.
     */
    synchronized String getIdentifier() {
        String identifier = dataStore.get(IDENTIFIER_KEY);
        // Until the data store is flushed, only this DataStore instance sees the new identifier.
        if (identifier == null) {
            identifier = UUID.randomUUID().toString();
            dataStore.put(IDENTIFIER_KEY, identifier);
        }
        return identifier;
    }

    /**
     * Records a value under the time it was set; a later value never shares or precedes an earlier one's time.
     */
    private synchronized void record(String name, Object value) {
        // Example: two calls in the same millisecond 1000 get keys 1000 and 1001, and a clock that
        // falls back to 999 still gives 1002.
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        timedValues.put(lastTime, Collections.singletonMap(name, value));
    }

    private Map<String, Object> scope(Scope scope) {
        Map<String, Object> values = scopedValues.get(scope);
        if (values == null) {
            values = new HashMap<String, Object>();
            scopedValues.put(scope, values);
        }
        return values;
    }
}
