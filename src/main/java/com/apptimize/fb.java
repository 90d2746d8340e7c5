package com.apptimize;

/**
 * Reads an {@link ApptimizeVar}.
 */
class fb {

    static String c(ApptimizeVar<?> var) {
        return var.valueName;
    }

    static Object d(ApptimizeVar<?> var) {
        return var.defaultValue;
    }

    static String e(ApptimizeVar<?> var) {
        return var.type;
    }

    static String f(ApptimizeVar<?> var) {
        return e9.a(null, null, var.name);
    }
}
