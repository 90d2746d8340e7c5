package com.apptimize;

/**
 * A cache over a data store.
 */
public class d5 {

    private final fF dataStore;

    public d5(fF dataStore) {
        this.dataStore = dataStore;
    }

    public fF a() {
        return dataStore;
    }
}
