package com.apptimize;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The configuration: the element that stands under each test's or variable's name.
 */
public class Config {

    private final Map<String, eI> elements = new LinkedHashMap<String, eI>();

    public void put(String name, eI element) {
        elements.put(name, element);
    }

    Map<String, eI> getElements() {
        return elements;
    }
}
