package com.apptimize;

/**
 * A cache over a data store.
 */
public class Cache {

    private final DataStore dataStore;

    /**
     * Wraps the given store as is, so the same store may also back the store and the core
     * directly.
     */
    public Cache(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    public DataStore getDataStore() {
        return dataStore;
    }
}
