package com.apptimize;

import android.os.TransactionTooLargeException;

/**
 * Holds a reference to the android.os.TransactionTooLargeException type.
 */
class TransactionTooLargeHolder {
    public static Class<TransactionTooLargeException> exceptionType = TransactionTooLargeException.class;
}
