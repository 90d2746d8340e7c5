/*
 * A runnable walkthrough of the caller's side: build a config, wrap it in a source, store and
 * core, and register a run listener. It then runs a test, reads a variable, and records an
 * attribute, a scoped value and an event. Finally it prints what the core holds and flushes.
 */
package example;

import android.content.Context;

import com.apptimize.Apptimize;
import com.apptimize.ApptimizeCore;
import com.apptimize.ApptimizeOptions;
import com.apptimize.ApptimizeTest;
import com.apptimize.ApptimizeVar;
import com.apptimize.Cache;
import com.apptimize.Config;
import com.apptimize.ConfigSource;
import com.apptimize.DataStore;
import com.apptimize.EventType;
import com.apptimize.Scope;
import com.apptimize.Store;
import com.apptimize.TestElement;
import com.apptimize.UiElement;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The caller's part, run in Robolectric: mvn -B test -Dtest=CheckoutExample
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutExample {

    /**
     * The caller's test block; variation1 is the variant the config selects.
     */
    public static class Checkout extends ApptimizeTest {
        @Override
        public void baseline() {
            System.out.println("Checkout: baseline");
        }

        public void variation1() {
            System.out.println("Checkout: variation1");
        }
    }

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        Config config = new Config();
        // Config keys are bare names, matched against the name part of the store's keys.
        config.put("Checkout", new TestElement("variation1", Checkout.class.getName(), false, null, null));
        config.put("color", new UiElement("string", "red", false));

        ConfigSource configSource = new ConfigSource(config);
        DataStore dataStore = new DataStore(context, "example");
        // The primary cache shares the store's data store, while the secondary cache gets its own
        // preferences file.
        ApptimizeCore core = new ApptimizeCore(new Store(configSource, dataStore), dataStore, configSource, context,
                "example-key", new Cache(dataStore), new Cache(new DataStore(context, "example-secondary")), new ApptimizeOptions());
        core.setExperimentRunListener(new Apptimize.OnExperimentRunListener() {
            @Override
            public void onExperimentRun(String name) {
                System.out.println("ran: " + name);
            }
        });

        // As ApptimizeCoreTest checks, this runs variation1, and the listener prints the test's
        // name.
        core.runTestByName("Checkout", new Checkout());
        // The configured "red" is printed in place of the default "blue".
        System.out.println("color: " + core.getVariableValue(new ApptimizeVar<String>("color", "string", "blue", null)));

        core.setAttribute("plan", "gold");
        core.setScopedValue(Scope.A, "screen", "cart");
        core.trackEvent("bought", EventType.A, Collections.<String, Object>singletonMap("item", "book"));

        System.out.println("timed values: " + core.getTimedValues());
        System.out.println("scoped values: " + core.getScopedValues(Scope.A));
        System.out.println("test infos: " + core.getTestInfos().keySet());
        System.out.println("identifier: " + core.getIdentifier());
        // Writes pending values, including the identifier made above, to shared preferences;
        // without this they stay in memory only.
        core.flushStores();
    }
}
