/*
 * Ties a Store, a ConfigSource and two caches together behind one object. Instance methods either
 * forward attribute, event and scope calls to the store or resolve work against the store's UI
 * elements. Tests run through the static runTest, which picks a public no-argument method by
 * reflection, marks the run in the store and falls back to baseline() on lookup or access
 * failures; it returns runtime exceptions instead of throwing them. getVariableValue checks an
 * element's type and enum name before marking it run. Static helpers read, validate and alias-map
 * Properties using key sets and maps built once in the static initializer from the messages table.
 */
package com.apptimize;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class ApptimizeCore {

    /**
     * Simple class name used as the log tag; it is final and assigned in the static initializer
     * below.
     */
    private static final String tag;

    private final Store store;
    private final DataStore dataStore;
    private final ConfigSource configSource;
    private final Context context;
    private final String applicationKey;
    /**
     * flushStores flushes this cache's data store before the secondary cache's.
     */
    private final Cache primaryCache;
    private final Cache secondaryCache;
    private final ApptimizeOptions options;

    public ApptimizeCore(final Store store, final DataStore dataStore, final ConfigSource configSource, final Context context, final String applicationKey, final Cache primaryCache, final Cache secondaryCache, final ApptimizeOptions options) {
        this.store = store;
        this.dataStore = dataStore;
        this.configSource = configSource;
        this.context = context;
        this.applicationKey = applicationKey;
        this.primaryCache = primaryCache;
        this.secondaryCache = secondaryCache;
        this.options = options;
    }

    /**
     * Invoke an {@link ApptimizeTest}. Warning: this will call the BaseLine method if there is an error (e.g. the method does not exist).
     *
     * @param aTest    the test class instance
     * @param testInfo the information about the test, may be null
     * @param testName the name of the test, for logging purposes
     * @param store    store notified before the test method runs, may be null
     * @return an exception if raised by a test
     */
    public static RuntimeException runTest(final ApptimizeTest aTest, final TestElement testInfo, final String testName, final Store store) {
        // Default method name used when no test info is given; when testInfo is present it is
        // replaced before any lookup, and stays as this value for logging if getMethodName fails.
        String methodToCall = messages[29];

        try {
            if (testInfo != null) {
                methodToCall = testInfo.getMethodName();
            }

            Method testMethod;
            try {
                // getMethod with no parameter types finds only public zero-argument methods,
                // including inherited ones, so a non-public or parameterized method is not found
                // and goes to the retry path below.
                testMethod = aTest.getClass().getMethod(methodToCall);
            } catch (NoSuchMethodException e) {
                /*
                 * Method wasn't found, retry with an adjusted method name before giving up.
                 */
                testMethod = null;
                String basePath = null;
                String loggedName = methodToCall;
                // Only one rewrite is tried, and the first matching marker decides which one; on
                // the second branch the rewritten name is the one reported in the warning below.
                if (methodToCall.contains(messages[38])) {
                    basePath = methodToCall.replace(messages[32], messages[46]);
                } else if (methodToCall.contains(messages[39])) {
                    basePath = methodToCall.replace(messages[24], messages[22]);
                    loggedName = basePath;
                }
                if (basePath != null) {
                    try {
                        testMethod = aTest.getClass().getMethod(basePath);
                        // Keep the rewritten name so later logs and the exception check refer to
                        // the method actually found.
                        methodToCall = basePath;
                    } catch (NoSuchMethodException e2) {
                        testMethod = null;
                    }
                }
                if (testMethod == null) {
                    Logger.warn(tag, messages[40] + loggedName + messages[18] + testName + messages[26]);
                    // Reassigned before baseline() so that, if baseline throws, the outer catch
                    // logs this value instead of the missing method name.
                    methodToCall = messages[36];
                    aTest.baseline();
                    return null;
                }
            }

            if (testInfo != null) {
                Logger.debug(tag, messages[48] + testName + messages[30] + methodToCall + messages[41]);
            }

            // only methods that declare nothing but runtime exceptions are invoked
            final Class<?>[] exceptionTypes = testMethod.getExceptionTypes();
            // Any declared type outside RuntimeException's hierarchy, including a checked
            // exception or an Error subclass, sends the call to baseline() without invoking the
            // method; a method with no throws clause passes.
            for (Class<?> exceptionType : exceptionTypes) {
                if (!RuntimeException.class.isAssignableFrom(exceptionType)) {
                    Logger.warn(tag, messages[49] + methodToCall + messages[27] + testName + messages[45]);
                    // As above, the outer catch reports this name if baseline throws.
                    methodToCall = messages[31];
                    aTest.baseline();
                    return null;
                }
            }

            // The run is recorded before invocation, so it counts even when the test method then
            // throws; a call with null testInfo is never recorded.
            if (testInfo != null && store != null) {
                store.markRun(UiKeys.make(messages[44], null, testName));
            }

            try {
                // invoke with no arguments matches the zero-parameter lookup above.
                testMethod.invoke(aTest);
                return null;
            } catch (IllegalAccessException e) {
                Logger.error(tag, messages[47] + methodToCall + messages[20] + testName + messages[42], e);
                // As above, the outer catch reports this name if baseline throws.
                methodToCall = messages[35];
                aTest.baseline();
                return null;
            } catch (InvocationTargetException e) {
                // A runtime exception from the test is returned to the caller, not rethrown; a
                // checked exception or Error wrapped here is only logged and yields null.
                if (e.getCause() instanceof RuntimeException) {
                    Logger.error(tag, messages[43] + methodToCall + messages[23] + testName + messages[19], e);
                    return (RuntimeException) e.getCause();
                } else {
                    Logger.error(tag, messages[28] + methodToCall + messages[37] + testName + messages[34], e);
                    return null;
                }
            }
        } catch (RuntimeException e) {
            // Catches runtime failures from any step above, including the name lookup, reflection
            // and the baseline() calls made in the fallback branches, so runTest itself does not
            // throw them; Errors still propagate.
            Logger.error(tag, messages[21] + methodToCall + messages[33] + testName + messages[25], e);
            return e;
        }
    }

    /**
     * Given a test name, attempt to run the test with that name.
     * If looking the test up fails, {@link ApptimizeTest#baseline()} is called instead.
     *
     * @param testName the name of the test to run
     * @param aTest    what to run it on
     * @return an exception if raised by a test
     */
    public RuntimeException runTestByName(final String testName, final ApptimizeTest aTest) {
        TestElement testInfo = null;
        try {
            // Tests are looked up under a key built from messages[6] and the test name.
            String key = UiKeys.make(messages[6], null, testName);
            UiElement uiElement = store.getElement(key);
            // A missing or non-test element leaves testInfo null, so runTest falls back to its
            // default method name and skips marking the run.
            if (uiElement == null) {
                Logger.info(tag, messages[5] + testName + messages[7]);
            } else if (uiElement instanceof TestElement) {
                testInfo = (TestElement) uiElement;
            } else {
                Logger.debug(tag, messages[3] + testName + messages[8]);
            }
        } catch (Exception e) {
            Logger.warn(tag, messages[4], e);
            try {
                aTest.baseline();
                return null;
            } catch (RuntimeException baselineException) {
                return baselineException;
            }
        }
        return runTest(aTest, testInfo, testName, store);
    }

    public Store getStore() {
        return store;
    }

    public DataStore getDataStore() {
        return dataStore;
    }

    public Config getConfig() {
        // No copy is kept here; each call asks the config source.
        return configSource.getConfig();
    }

    public void removeAttribute(final String attributeName) {
        store.removeAttribute(attributeName);
    }

    public void setDoubleValue(final String attributeName, final double value) {
        store.setDoubleValue(attributeName, value);
    }

    public void trackDouble(final String eventName, final double value) {
        store.trackDouble(eventName, value);
    }

    /**
     * Event tracking, optionally with metadata.
     *
     * @param eventName   the event name
     * @param eventType   a type of event
     * @param eventLabels labels for the event, or null; copied before they are passed on
     */
    public void trackEvent(String eventName, EventType eventType, Map<String, Object> eventLabels) {
        // HashMap's copy constructor is shallow: later changes to the caller's map don't reach the
        // store, but mutable values inside it are still shared.
        eventLabels = eventLabels == null ? null : new HashMap<String, Object>(eventLabels);
        store.trackEvent(eventName, eventType, eventLabels);
    }

    /**
     * Get the value for an ApptimizeVar
     *
     * @param var the ApptimizeVar
     * @return the value of the variable
     */
    @SuppressWarnings("unchecked")
    public <T> T getVariableValue(ApptimizeVar<T> var) {
        // The default is fetched first because every rejection path below returns it.
        Object defaultValue = VarReader.getDefaultValue(var);

        String uiKey = VarReader.getUiKey(var);

        UiElement uiElement = store.getElement(uiKey);

        // An absent element is normal and only logged; unlike the checks below it records no
        // config error and does not mark the variable as run.
        if (uiElement == null) {
            String uiKeyTruncated = UiKeys.truncate(uiKey);
            Logger.info(tag, messages[58] + uiKeyTruncated + messages[65]);
            return (T) defaultValue;
        }
        // Type comparison calls equals on the element's type, so the element's getType() must not
        // return null.
        if (!uiElement.getType().equals(VarReader.getType(var))) {
            String uiKeyTruncated = UiKeys.truncate(uiKey);
            Logger.warn(tag, messages[62] + uiKeyTruncated + messages[63] + uiElement.getType() + messages[54]);
            configSource.getErrors().record(ConfigError.B);
            return (T) defaultValue;
        }
        String requiredName = VarReader.getRequiredName(var);
        // A required name means the variable expects an enum element whose current value name
        // matches; each failed check records ConfigError.B and returns the default.
        if (requiredName != null) {
            if (!(uiElement instanceof EnumElement)) {
                String uiKeyTruncated = UiKeys.truncate(uiKey);
                Logger.warn(tag, messages[59] + uiKeyTruncated + messages[57]);
                configSource.getErrors().record(ConfigError.B);
                return (T) defaultValue;
            }

            EnumElement uiElementEnum = (EnumElement) uiElement;
            String enumVariableValue = uiElementEnum.getValueName();

            // requiredName is non-null here, so a null value name from the element counts as a
            // mismatch instead of failing.
            if (!requiredName.equals(enumVariableValue)) {
                String uiKeyTruncated = UiKeys.truncate(uiKey);
                Logger.warn(tag, messages[61] + uiKeyTruncated + messages[60] + enumVariableValue + messages[64]);
                configSource.getErrors().record(ConfigError.B);
                return (T) defaultValue;
            }
        }

        // Marked only after all checks pass, so the run is recorded even when the element says to
        // use the default.
        store.markRun(uiKey);
        Object value;
        if (uiElement.usesDefault()) {
            value = defaultValue;
        } else {
            value = uiElement.getValue();
        }
        Logger.debug(tag, messages[56] + UiKeys.truncate(uiKey) + messages[55] + value);
        // The cast is unchecked, so a stored value of another class only fails with
        // ClassCastException where the caller assigns the result.
        return (T) value;
    }

    public void setAttribute(final String attributeName, final Object value) {
        store.setAttribute(attributeName, value);
    }

    public void setScopedValue(Scope scope, final String attributeName, Object value) {
        store.setScopedValue(scope, attributeName, value);
    }

    public void setScopedValues(Scope scope, Map<String, Object> values) {
        store.setScopedValues(scope, values);
    }

    public void clearScope(Scope scope) {
        store.clearScope(scope);
    }

    public Map<String, Object> getScopedValues(Scope scope) {
        return store.getScopedValues(scope);
    }

    public Map<String, ApptimizeTestInfo> getTestInfos() {
        return store.getTestInfos();
    }

    public Map<Long, Map<String, Object>> getTimedValues() {
        return store.getTimedValues();
    }

    public String getIdentifier() {
        return store.getIdentifier();
    }

    /**
     * Primary before secondary; if the first flush throws, the second never runs.
     */
    public void flushStores() {
        primaryCache.getDataStore().flush();
        secondaryCache.getDataStore().flush();
    }

    public Context getContext() {
        return context;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public ApptimizeOptions getOptions() {
        return options;
    }

    public void setExperimentRunListener(Apptimize.OnExperimentRunListener listener) {
        store.setExperimentRunListener(listener);
    }

    public RuntimeException runNamedTest(ApptimizeTest test, String name, String className) {
        // Passing a non-null TestElement makes runTest take the method name from it and mark the
        // run in the store.
        return runTest(test, new TestElement(name, className, false, null, null), name, store);
    }

    /**
     * Looked up by index throughout the class, so entries must keep their positions; each is
     * decoded once during class initialization, before the static block runs.
     */
    private static final String[] messages = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };

    /**
     * Public and non-final, set once in the static initializer; any code can overwrite it later.
     */
    public static String label;

    /**
     * Property keys accepted by {@link #validateProperties(Properties)}.
     */
    static final Set<String> allowedKeys;

    /**
     * Maps the value requested in the properties to the value readPrimaryAliased returns;
     * readMapped rejects a requested value that is not among the keys.
     */
    static final Map<String, String> primaryAliases;

    /**
     * Same role as primaryAliases, used by readSecondaryAliased.
     */
    static final Map<String, String> secondaryAliases;

    static {
        // messages is already initialized here because static initializers run in textual order.
        tag = ApptimizeCore.class.getSimpleName();
        label = decodeString(decodeChars(""));

        Set<String> tmpAllowedKeys = new HashSet<String>();
        tmpAllowedKeys.add(decodeString(decodeChars("")));
        tmpAllowedKeys.add(decodeString(decodeChars("")));
        tmpAllowedKeys.add(decodeString(decodeChars("")));
        tmpAllowedKeys.add(decodeString(decodeChars("")));
        tmpAllowedKeys.add(decodeString(decodeChars("")));
        tmpAllowedKeys.add(decodeString(decodeChars("")));
        tmpAllowedKeys.add(decodeString(decodeChars("")));
        tmpAllowedKeys.add(decodeString(decodeChars("")));
        // Wrapped as unmodifiable so the package-visible collection can't be changed by callers.
        allowedKeys = Collections.unmodifiableSet(tmpAllowedKeys);

        Map<String, String> tmpPrimaryAliases = new HashMap<String, String>();
        tmpPrimaryAliases.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
        tmpPrimaryAliases.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
        tmpPrimaryAliases.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
        tmpPrimaryAliases.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
        primaryAliases = Collections.unmodifiableMap(tmpPrimaryAliases);

        Map<String, String> tmpSecondaryAliases = new HashMap<String, String>();
        tmpSecondaryAliases.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
        tmpSecondaryAliases.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
        tmpSecondaryAliases.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
        tmpSecondaryAliases.put(decodeString(decodeChars("")), decodeString(decodeChars("")));
        secondaryAliases = Collections.unmodifiableMap(tmpSecondaryAliases);
    }

    public static String readPrimaryAliased(final Properties properties) {
        // containsKey looks only at the table itself while getProperty also consults defaults, so
        // a key present only in defaults goes to the aliased path; when the key is present, the
        // value at messages[15] is returned without alias mapping.
        if (properties.containsKey(messages[14])) {
            return properties.getProperty(messages[15]);
        } else {
            return readMapped(properties, messages[13], primaryAliases);
        }
    }

    public static String readSecondaryAliased(final Properties properties) {
        // Same shape as readPrimaryAliased: a direct value wins, otherwise messages[9] is mapped
        // through secondaryAliases.
        if (properties.containsKey(messages[11])) {
            return properties.getProperty(messages[10]);
        } else {
            return readMapped(properties, messages[9], secondaryAliases);
        }
    }

    public static String readOptionalString(final Properties properties) {
        // Null means the key is absent from the table; no alias lookup is done.
        if (properties.containsKey(messages[2])) {
            return properties.getProperty(messages[1]);
        } else {
            return null;
        }
    }

    public static void validateProperties(Properties properties) {
        // every key must be allowed and have a value
        Enumeration<?> names = properties.propertyNames();
        // propertyNames includes defaults; each accepted value is written back trimmed into the
        // main table, so the caller's object changes and a key found only in defaults gets copied
        // into it.
        while (names.hasMoreElements()) {
            // The cast fails with ClassCastException for a non-String key.
            String key = (String) names.nextElement();
            String value = properties.getProperty(key);

            // getProperty returns null for a non-String value, so such entries are rejected like
            // unknown keys; the first bad key stops validation, leaving earlier values already
            // trimmed.
            if (value == null || !allowedKeys.contains(key)) {
                // sneakyThrow lets the checked InvalidPropertyException escape without a throws
                // clause; the throw keyword only tells the compiler this path ends.
                throw sneakyThrow(new InvalidPropertyException(messages[53] + key));
            }

            // trim white space from properties
            properties.setProperty(key, value.trim());
        }
    }

    /**
     * Read a string value from a map of properties.
     */
    public static String readString(final Properties properties) {
        // Null when absent; the value is returned as stored, trimmed only if validateProperties
        // ran first.
        return properties.getProperty(messages[0]);
    }

    /**
     * Read a boolean flag from a map of string properties; false when it is missing.
     */
    public static boolean readFlag(final Properties properties) {
        String value = properties.getProperty(messages[50]);
        if (value != null) {
            // Boolean.valueOf is true only for "true" in any letter case; "yes" or "1" give false.
            return Boolean.valueOf(value);
        } else {
            return false;
        }
    }

    public static Boolean readOptionalBoolean(final Properties properties) {
        // Three results, TRUE, FALSE or null when the key is missing, so callers can tell unset
        // from false.
        String value = properties.getProperty(messages[12]);
        if (value != null) {
            return Boolean.valueOf(value);
        } else {
            return null;
        }
    }

    public static Long readLong(final Properties properties) throws InvalidPropertyException {
        String value = properties.getProperty(messages[17]);

        if (value != null) {
            try {
                // Untrimmed input such as " 42" or out-of-range input such as 9223372036854775808
                // throws NumberFormatException, which becomes InvalidPropertyException; run
                // validateProperties first to strip spaces.
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                throw new InvalidPropertyException(messages[16]);
            }
        } else {
            return null;
        }
    }

    private static String readMapped(final Properties properties, final String key, final Map<String, String> aliases) {
        // An absent key yields null; a present value must be one of the alias keys, and any other
        // value throws InvalidPropertyException naming the key and the value.
        if (properties.containsKey(key)) {
            String requestedValue = properties.getProperty(key);
            if (!aliases.containsKey(requestedValue)) {
                throw sneakyThrow(new InvalidPropertyException(messages[52]
                        + key
                        + messages[51]
                        + requestedValue));
            }
            return aliases.get(requestedValue);
        } else {
            return null;
        }
    }

    /**
     * Undoes the single-character transform of the encoded literals; empty or longer input is returned as it is.
     */
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        int length;
        do {
            length = chars.length;
            // Any length other than one returns at once, so the loop body runs a single time and
            // only a one-character input gets the XOR below.
            if (length != 1) {
                return chars;
            }
        } while (length == 0);
        // The result still passes through decodeString, so such a character is transformed twice.
        chars[0] ^= 0x41;
        return chars;
    }

    /**
     * XORs every character with a repeating five-value key and interns the result.
     */
    private static String decodeString(final char[] chars) {
        int index = 0;
        while (index < chars.length) {
            int key;
            // The key cycles with the position: index 7 gives 7 % 5 = 2 and key 68, index 10 gives
            // 0 and key 127.
            switch (index % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 65;
                    break;
            }
            // The array is changed in place, so the caller's array holds the result afterwards.
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        // intern returns the canonical instance, so equal entries share one String object.
        return new String(chars).intern();
    }

    /**
     * Throws the given exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At call sites T is inferred as RuntimeException, so the compiler demands no throws
        // clause; erasure makes the cast a no-op, so the original checked exception is what
        // actually propagates.
        throw (T) thrown;
    }
}
