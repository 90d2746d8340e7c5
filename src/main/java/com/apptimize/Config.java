package com.apptimize;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The configuration: the element that stands under each test's or variable's name.
 */
public class Config {

    /**
     * Insertion order is kept so test infos come out in the order tests were put; a second put
     * under a name replaces the first.
     */
    private final Map<String, UiElement> elements = new LinkedHashMap<String, UiElement>();

    public void put(String name, UiElement element) {
        elements.put(name, element);
    }

    Map<String, UiElement> getElements() {
        return elements;
    }
}
