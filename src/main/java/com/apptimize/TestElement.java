package com.apptimize;

/**
 * The element of a test's code block: the variant method to run.
 */
public class TestElement extends UiElement implements ApptimizeTestInfo {

    private final String methodName;

    /**
     * @param methodName the name of the variant method to run
     * @param className  the test's class; the method is looked up on the instance that is run, so it is not kept
     */
    public TestElement(String methodName, String className, boolean useDefault, String type, Object value) {
        super(type, value, useDefault);
        // className is not kept; the method is found by this name on the instance that is run.
        this.methodName = methodName;
    }

    /**
     * The tests expect the baseline, with no run reported, when no such method exists or it
     * declares a checked exception.
     */
    public String getMethodName() {
        return methodName;
    }
}
