/*
 * Static accessors for an ApptimizeVar's package-private fields; the UI key has an empty prefix
 * and group, so the name "size" becomes "//size".
 */
package com.apptimize;

/**
 * Reads an {@link ApptimizeVar}.
 */
class VarReader {

    static String getRequiredName(ApptimizeVar<?> var) {
        return var.valueName;
    }

    static Object getDefaultValue(ApptimizeVar<?> var) {
        return var.defaultValue;
    }

    static String getType(ApptimizeVar<?> var) {
        return var.type;
    }

    static String getUiKey(ApptimizeVar<?> var) {
        return UiKeys.make(null, null, var.name);
    }
}
