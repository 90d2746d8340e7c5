package com.apptimize;

/**
 * An element whose value carries a name.
 */
public class ej extends eI {

    private final String valueName;

    public ej(String type, Object value, boolean useDefault, String valueName) {
        super(type, value, useDefault);
        this.valueName = valueName;
    }

    public String h() {
        return valueName;
    }
}
