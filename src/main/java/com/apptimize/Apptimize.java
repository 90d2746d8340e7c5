/*
 * Declares the listener interface that receives the name of an experiment that runs.
 */
package com.apptimize;

public class Apptimize {

    public interface OnExperimentRunListener {
        void onExperimentRun(String name);
    }
}
