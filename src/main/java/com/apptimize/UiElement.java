package com.apptimize;

/**
 * An element of the configuration: a value of a type.
 */
public class UiElement {

    private final String type;
    private final Object value;
    /**
     * When true, the caller's default stands even though a value of the right type is configured.
     */
    private final boolean useDefault;

    /**
     * @param useDefault true when the caller's default is to stand instead of the value
     */
    public UiElement(String type, Object value, boolean useDefault) {
        this.type = type;
        this.value = value;
        this.useDefault = useDefault;
    }

    public String getType() {
        return type;
    }

    /**
     * May be null, as in the tests' TestElements.
     */
    public Object getValue() {
        return value;
    }

    public boolean usesDefault() {
        return useDefault;
    }
}
