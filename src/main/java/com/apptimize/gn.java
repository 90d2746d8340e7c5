package com.apptimize;

/**
 * The scopes that values are kept in.
 */
public enum gn {
    A,
    B
}
