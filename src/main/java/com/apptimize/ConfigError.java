package com.apptimize;

/**
 * Problems found in the configuration.
 */
public enum ConfigError {
    /**
     * Keys an EnumMap in ErrorCounter, so a new constant is counted with no other change.
     */
    B
}
