/*
 * An empty class, with no members declared in its body.
 */
package com.apptimize;

public class State {
}
