package com.apptimize;

/**
 * The scopes that values are kept in.
 */
public enum Scope {
    /**
     * Each constant keys its own value map in Store, set and cleared apart from the others.
     */
    A,
    B
}
