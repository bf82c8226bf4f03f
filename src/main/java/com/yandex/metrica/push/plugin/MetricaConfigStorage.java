/*
 * Stores the Metrica config as JSON in the private preferences file ymp_plugin. saveConfig writes
 * it, and loadConfig returns it or null for Initializer. On construction, if the key is absent,
 * the value is moved from the older preferences file, which is then cleared.
 */
package com.yandex.metrica.push.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.yandex.metrica.YandexMetricaConfig;

public class MetricaConfigStorage {

    private static final String KEY_PREFS_CONFIG = "ymp_metrica_config";
    private static final String OLD_FILE_NAME = "ymp_unity_plugin";
    private static final String FILE_NAME = "ymp_plugin";
    private final SharedPreferences mSharedPreferences;

    public MetricaConfigStorage(Context context) {
        mSharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // A null old value is also written, and putString with null removes the key. The key then
        // stays absent, so this migration reruns on each construction until saveConfig stores a
        // config.
        if (!mSharedPreferences.contains(KEY_PREFS_CONFIG)) {
            SharedPreferences oldPrefs = context.getSharedPreferences(OLD_FILE_NAME, Context.MODE_PRIVATE);
            mSharedPreferences.edit()
                    .putString(KEY_PREFS_CONFIG, oldPrefs.getString(KEY_PREFS_CONFIG, null))
                    .apply();
            oldPrefs.edit().clear().apply();
        }
    }

    public void saveConfig(YandexMetricaConfig config) {
        mSharedPreferences.edit()
                .putString(KEY_PREFS_CONFIG, config.toJson())
                .apply();
    }

    String loadConfig() {
        return mSharedPreferences.getString(KEY_PREFS_CONFIG, null);
    }
}
