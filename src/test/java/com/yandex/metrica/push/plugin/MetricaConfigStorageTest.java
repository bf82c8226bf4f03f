/*
 * Checks the migration path: a config left in the older ymp_unity_plugin preferences is returned
 * by loadConfig and removed from that file, so it is moved rather than copied.
 */
package com.yandex.metrica.push.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MetricaConfigStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void configOfOlderVersionIsMoved() {
        SharedPreferences old = context.getSharedPreferences("ymp_unity_plugin", Context.MODE_PRIVATE);
        old.edit().putString("ymp_metrica_config", "{\"apiKey\":\"old\"}").commit();

        assertEquals("{\"apiKey\":\"old\"}", new MetricaConfigStorage(context).loadConfig());
        assertTrue(old.getAll().isEmpty());
    }
}
