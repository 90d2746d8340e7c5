package com.apptimize;

/**
 * An element of the configuration: a value of a type.
 */
public class eI {

    private final String type;
    private final Object value;
    private final boolean useDefault;

    /**
     * @param useDefault true when the caller's default is to stand instead of the value
     */
    public eI(String type, Object value, boolean useDefault) {
        this.type = type;
        this.value = value;
        this.useDefault = useDefault;
    }

    public String d() {
        return type;
    }

    public Object f() {
        return value;
    }

    public boolean g() {
        return useDefault;
    }
}
