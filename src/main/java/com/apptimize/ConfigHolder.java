/*
 * Interface giving access to settings and state, plus a reset operation.
 */
package com.apptimize;

public interface ConfigHolder {
    Settings getSettings();
    State getState();

    void reset();
}
