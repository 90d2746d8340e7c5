package com.apptimize;

/**
 * The source of the configuration, and where problems in it are reported.
 */
public class gh {

    private final iL config;
    private final ErrorCounter errors = new ErrorCounter();

    public gh(iL config) {
        this.config = config;
    }

    public iL b() {
        return config;
    }

    public ErrorCounter e() {
        return errors;
    }
}
