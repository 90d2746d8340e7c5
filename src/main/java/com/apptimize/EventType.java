package com.apptimize;

/**
 * The type of a tracked event.
 */
public enum EventType {
    /**
     * Stored as the first item of an event's two-item list in the store.
     */
    A
}
