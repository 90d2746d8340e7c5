package com.apptimize;

/**
 * Raised when option properties are not valid.
 */
public class cl extends Exception {

    public cl(String message) {
        super(message);
    }
}
