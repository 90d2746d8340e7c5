package com.apptimize;

/**
 * A variable whose value the configuration sets.
 */
public class ApptimizeVar<T> {

    final String name;
    final String type;
    final T defaultValue;
    /**
     * When set, only an EnumElement carrying this same name is accepted; any other element gives
     * the default.
     */
    final String valueName;

    /**
     * @param valueName the name that the configured value must carry, or null
     */
    public ApptimizeVar(String name, String type, T defaultValue, String valueName) {
        this.name = name;
        this.type = type;
        this.defaultValue = defaultValue;
        this.valueName = valueName;
    }
}
