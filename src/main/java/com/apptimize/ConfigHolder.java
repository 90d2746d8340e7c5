package com.apptimize;

public interface ConfigHolder {
    f7 getSettings();
    bQ getState();

    void reset();
}
