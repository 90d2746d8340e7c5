package com.apptimize;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * String values kept in the app's shared preferences; values set are pending until they are written out.
 */
public class DataStore {

    private final SharedPreferences preferences;
    /**
     * Reads look here first, so a put is visible through this instance at once; another instance
     * over the same name sees it only after flush.
     */
    private final Map<String, String> pending = new HashMap<String, String>();

    public DataStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    synchronized String get(String key) {
        String value = pending.get(key);
        // A pending null cannot be told from an absent key, so it falls through to the stored
        // value.
        return value != null ? value : preferences.getString(key, null);
    }

    synchronized void put(String key, String value) {
        pending.put(key, value);
    }

    /**
     * Writes the pending values out.
     */
    public synchronized void flush() {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, String> entry : pending.entrySet()) {
            // A null value makes putString remove the key.
            editor.putString(entry.getKey(), entry.getValue());
        }
        // commit is synchronous, so a new instance over the same name reads these values once
        // flush returns.
        editor.commit();
        pending.clear();
    }
}
