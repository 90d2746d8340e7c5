/*
 * An empty class that declares no fields or methods at all.
 */
package com.apptimize;

public class SendResult {
}
