package com.apptimize;

/**
 * What the store knows of a test.
 */
public interface ApptimizeTestInfo {
}
