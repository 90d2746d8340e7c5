package com.apptimize;

/**
 * The source of the configuration, and where problems in it are reported.
 */
public class ConfigSource {

    private final Config config;
    /**
     * One counter per source; it lives as long as the source and is never reset.
     */
    private final ErrorCounter errors = new ErrorCounter();

    public ConfigSource(Config config) {
        this.config = config;
    }

    public Config getConfig() {
        return config;
    }

    public ErrorCounter getErrors() {
        return errors;
    }
}
