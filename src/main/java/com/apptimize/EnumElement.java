package com.apptimize;

/**
 * An element of an enum variable: its value carries a name.
 */
public class EnumElement extends UiElement {

    /**
     * Compared with the variable's required name; a mismatch makes the variable fall back to its
     * default.
     */
    private final String valueName;

    public EnumElement(String type, Object value, boolean useDefault, String valueName) {
        super(type, value, useDefault);
        this.valueName = valueName;
    }

    public String getValueName() {
        return valueName;
    }
}
