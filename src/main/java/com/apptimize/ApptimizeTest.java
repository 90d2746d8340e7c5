package com.apptimize;

/**
 * A test's code block: the caller extends it, with a public method for each variant.
 */
public abstract class ApptimizeTest {

    /**
     * Runs when the name is not configured or the configured variant cannot be called.
     */
    public abstract void baseline();
}
