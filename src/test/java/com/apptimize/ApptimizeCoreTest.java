/*
 * Robolectric tests of the core, built over a store, a primary and a secondary data store, and a
 * config. The config holds one test "Checkout" set to variation1 and a variable "color" set to
 * "red". A listener records every name the core reports as run. The tests check variant choice and
 * its fallbacks, variable lookups and the errors they count, time-ordered records, scoped values,
 * the identifier's persistence and the flushing of both caches.
 */
package com.apptimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApptimizeCoreTest {

    /**
     * Test block whose variants log their own names; declaresChecked and fails exist to exercise
     * the fallback and exception paths.
     */
    public static class CheckoutTest extends ApptimizeTest {
        final List<String> calls = new ArrayList<String>();

        @Override
        public void baseline() {
            calls.add("baseline");
        }

        public void variation1() {
            calls.add("variation1");
        }

        public void variation2() {
            calls.add("variation2");
        }

        public void declaresChecked() throws Exception {
            calls.add("declaresChecked");
        }

        public void fails() {
            throw new IllegalStateException("fails");
        }
    }

    /**
     * JUnit makes a new instance for each test, so these fields and the config start fresh every
     * time.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Config config = new Config();
    private final ConfigSource configSource = new ConfigSource(config);
    private final DataStore dataStore = new DataStore(context, "primary");
    private final DataStore secondaryStore = new DataStore(context, "secondary");
    private final List<String> ran = new ArrayList<String>();
    private final CheckoutTest test = new CheckoutTest();
    private final ApptimizeOptions options = new ApptimizeOptions();
    private ApptimizeCore core;

    @Before
    public void setUp() {
        config.put("Checkout", new TestElement("variation1", CheckoutTest.class.getName(), false, null, null));
        config.put("color", new UiElement("string", "red", false));
        // The first cache wraps the same data store that the store writes its identifier to.
        core = new ApptimizeCore(new Store(configSource, dataStore), dataStore, configSource, context, "app-key",
                new Cache(dataStore), new Cache(secondaryStore), options);
        core.setExperimentRunListener(new Apptimize.OnExperimentRunListener() {
            @Override
            public void onExperimentRun(String name) {
                ran.add(name);
            }
        });
    }

    /**
     * Configures a test "Other" with the given method name, runs it and returns whatever the core
     * hands back.
     */
    private RuntimeException runConfigured(String methodName) {
        config.put("Other", new TestElement(methodName, CheckoutTest.class.getName(), false, null, null));
        return core.runTestByName("Other", test);
    }

    /**
     * Replaces the "size" element and reads a string variable with the default "default" and the
     * given required value name.
     */
    private Object variable(UiElement element, String valueName) {
        config.put("size", element);
        return core.getVariableValue(new ApptimizeVar<Object>("size", "string", "default", valueName));
    }

    @Test
    public void runTestByNameRunsTheConfiguredVariant() {
        assertNull(core.runTestByName("Checkout", test));
        assertEquals(Arrays.asList("variation1"), test.calls);
        assertEquals(Arrays.asList("Checkout"), ran);
        assertEquals(Collections.singleton("Checkout"), core.getTestInfos().keySet());
        assertSame(config, core.getConfig());
    }

    @Test
    public void runTestFallsBackToBaseline() {
        // An unknown test, a configured method that does not exist, and one that declares a
        // checked exception all run the baseline, return null and report no run.
        assertNull(core.runTestByName("Unknown", test));
        assertNull(runConfigured("missingMethod"));
        assertNull(runConfigured("declaresChecked"));
        assertEquals(Arrays.asList("baseline", "baseline", "baseline"), test.calls);
        assertTrue(ran.isEmpty());
    }

    @Test
    public void runTestReturnsTheVariantsRuntimeException() {
        // A runtime exception from the variant is returned, not thrown, and the test is still
        // reported as run.
        RuntimeException thrown = runConfigured("fails");
        assertTrue(thrown instanceof IllegalStateException);
        assertEquals(Arrays.asList("Other"), ran);
    }

    @Test
    public void runNamedTestRunsTheNamedVariant() {
        assertNull(core.runNamedTest(test, "variation2", CheckoutTest.class.getName()));
        assertEquals(Arrays.asList("variation2"), test.calls);
    }

    @Test
    public void getVariableValueReadsTheConfiguredValue() {
        // A variable that is found returns its configured value and is reported under its name.
        assertEquals("red", core.getVariableValue(new ApptimizeVar<String>("color", "string", "blue", null)));
        assertEquals(Arrays.asList("color"), ran);
    }

    @Test
    public void getVariableValueFallsBackToTheDefault() {
        // A missing variable gives the default and counts no error.
        assertEquals("blue", core.getVariableValue(new ApptimizeVar<String>("missing", "string", "blue", null)));
        assertEquals(0, configSource.getErrors().getCount(ConfigError.B));
        // A wrong type, a required value name on a plain element, and an enum element carrying
        // another name each give the default and count one error, 3 in all.
        assertEquals("default", variable(new UiElement("int", 3, false), null));
        assertEquals("default", variable(new UiElement("string", "large", false), "sizes"));
        assertEquals("default", variable(new EnumElement("string", "large", false, "other"), "sizes"));
        assertEquals(3, configSource.getErrors().getCount(ConfigError.B));
        // An element marked to use the default gives the default; only a matching enum name yields
        // "large".
        assertEquals("default", variable(new UiElement("string", "large", true), null));
        assertEquals("large", variable(new EnumElement("string", "large", false, "sizes"), "sizes"));
        // Of the lookups of "missing" and "size", only two are reported as run.
        assertEquals(Arrays.asList("size", "size"), ran);
    }

    @Test
    public void attributesAreRecordedInTimeOrder() {
        core.setAttribute("plan", "gold");
        core.setDoubleValue("score", 2.5);
        core.removeAttribute("plan");
        // Three records made in quick succession stay distinct and ordered because each takes a
        // strictly larger time; the removal is recorded as a null value.
        List<Map<String, Object>> recorded = new ArrayList<Map<String, Object>>(core.getTimedValues().values());
        assertEquals(Arrays.asList(Collections.singletonMap("plan", "gold"), Collections.singletonMap("score", 2.5),
                Collections.singletonMap("plan", null)), recorded);
    }

    @Test
    public void eventsAreRecorded() {
        Map<String, Object> labels = new HashMap<String, Object>();
        labels.put("item", "book");
        core.trackEvent("bought", EventType.A, labels);
        core.trackDouble("paid", 9.5);
        core.trackEvent("left", EventType.A, null);
        List<Map<String, Object>> recorded = new ArrayList<Map<String, Object>>(core.getTimedValues().values());
        // Each event is kept as its type and labels, and a null labels map is kept as null.
        assertEquals(Arrays.asList(Collections.singletonMap("bought", Arrays.asList(EventType.A, labels)),
                Collections.singletonMap("paid", 9.5), Collections.singletonMap("left", Arrays.asList(EventType.A, null))),
                recorded);
    }

    @Test
    public void scopedValuesAreKeptPerScope() {
        core.setScopedValue(Scope.A, "plan", "gold");
        core.setScopedValues(Scope.A, Collections.<String, Object>singletonMap("seats", 2));
        core.setScopedValue(Scope.B, "plan", "free");
        assertEquals(2, core.getScopedValues(Scope.A).size());
        core.clearScope(Scope.A);
        assertTrue(core.getScopedValues(Scope.A).isEmpty());
        assertEquals(Collections.singletonMap("plan", "free"), core.getScopedValues(Scope.B));
    }

    @Test
    public void identifierIsKeptAcrossAFlush() {
        String identifier = core.getIdentifier();
        assertEquals(identifier, core.getIdentifier());
        // A second store over a new DataStore with the same name cannot see the unflushed
        // identifier, so it makes another one.
        assertNotEquals(identifier, new Store(configSource, new DataStore(context, "primary")).getIdentifier());
        core.flushStores();
        // After flushStores the identifier is in the preferences, where a fresh store reads it.
        assertEquals(identifier, new Store(configSource, new DataStore(context, "primary")).getIdentifier());
    }

    @Test
    public void flushStoresWritesBothCachesOut() {
        dataStore.put("first", "1");
        secondaryStore.put("second", "2");
        // Before the flush, the value sits only in the secondary store's pending map.
        assertNull(new DataStore(context, "secondary").get("second"));
        core.flushStores();
        assertEquals("1", new DataStore(context, "primary").get("first"));
        assertEquals("2", new DataStore(context, "secondary").get("second"));
    }

    @Test
    public void handsBackWhatItWasBuiltWith() {
        // The core hands back the objects it was built with, and its store sees the same config.
        assertSame(dataStore, core.getDataStore());
        assertSame(context, core.getContext());
        assertEquals("app-key", core.getApplicationKey());
        assertSame(options, core.getOptions());
        assertEquals(Collections.singleton("Checkout"), core.getStore().getTestInfos().keySet());
    }
}
