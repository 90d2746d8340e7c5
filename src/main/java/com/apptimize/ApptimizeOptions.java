/*
 * An options holder with no members, which the core keeps and hands back.
 */
package com.apptimize;

public class ApptimizeOptions {
}
