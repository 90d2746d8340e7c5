package com.apptimize;

/**
 * Raised when option properties are not valid.
 */
public class InvalidPropertyException extends Exception {

    /**
     * Checked, so every reader must declare it; the tests expect it for unknown keys, bad numbers
     * and unmapped aliases.
     */
    public InvalidPropertyException(String message) {
        super(message);
    }
}
