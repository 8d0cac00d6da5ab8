/*
 * Replacement for Firebase Remote Config, which no registry here serves. It keeps the defaults it
 * is given and answers each getter from the activated value, else the default, converted to the
 * getter's type; a key with neither gives "", 0 or false. There is no config server here: the
 * server side holds only what setServerValues puts there (a test's own call), and fetchAndActivate
 * makes exactly that the activated config.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

    private static final Pattern TRUE_VALUES = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE_VALUES = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();
    private final Map<String, String> server = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /** The values the config server would serve at the next fetch. */
    public synchronized void setServerValues(Map<String, Object> values) {
        server.clear();
        putAll(server, values);
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings are stored but never read, so the minimum fetch interval throttles nothing
        // here, unlike in the real client.
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults.clear();
        putAll(this.defaults, defaults);
        return Tasks.forResult(null);
    }

    /** Activates what the server side holds; the result tells whether that changed the activated values. */
    public synchronized Task<Boolean> fetchAndActivate() {
        // Compares with the server side held here, not with a fetched config; the real call
        // fetches over the network first.
        final boolean changed = !activated.equals(server);
        activated.clear();
        activated.putAll(server);
        // The task is already complete, while the real one finishes only after the fetch.
        return Tasks.forResult(changed);
    }

    public synchronized String getString(String key) {
        for (String value : valuesOf(key)) {
            if (value != null) return value;
        }
        return "";
    }

    public synchronized boolean getBoolean(String key) {
        for (String value : valuesOf(key)) {
            if (value != null && TRUE_VALUES.matcher(value).matches()) return true;
            if (value != null && FALSE_VALUES.matcher(value).matches()) return false;
        }
        return false;
    }

    public synchronized double getDouble(String key) {
        for (String value : valuesOf(key)) {
            try {
                return Double.parseDouble(value);
            } catch (NullPointerException | NumberFormatException e) {
                // not set here, or not a number: try the next source
            }
        }
        return 0;
    }

    public synchronized long getLong(String key) {
        for (String value : valuesOf(key)) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                // not set here, or not a whole number: try the next source
            }
        }
        return 0;
    }

    /** The activated value, then the default; either may be null. */
    private String[] valuesOf(String key) {
        return new String[]{activated.get(key), defaults.get(key)};
    }

    private static void putAll(Map<String, String> target, Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            target.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }
}
