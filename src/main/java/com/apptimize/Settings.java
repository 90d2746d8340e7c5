/*
 * An empty class; it holds no state and defines no behaviour.
 */
package com.apptimize;

public class Settings {
}
