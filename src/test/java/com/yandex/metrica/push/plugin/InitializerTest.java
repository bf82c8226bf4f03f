/*
 * Verifies what application start-up does with a stored AppMetrica config by rerunning onCreate
 * and reading back the messages logged under the AppMetrica tag. A saved config must lead to an
 * activate call carrying that config, then push initialisation. A missing or unparsable config
 * must leave only push initialisation.
 */
package com.yandex.metrica.push.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.yandex.metrica.YandexMetricaConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InitializerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<String> restart() {
        // Clearing first keeps messages from earlier starts or tests out of the returned list.
        ShadowLog.clear();
        app.onCreate();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppMetrica")) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void nextStartActivatesStoredConfigAndInitialisesPush() {
        assertTrue(app instanceof PushPluginApplication);
        new MetricaConfigStorage(app).saveConfig(YandexMetricaConfig.fromJson("{\"apiKey\":\"key-1\"}"));

        List<String> calls = restart();

        assertEquals(2, calls.size());
        assertEquals("activate {\"apiKey\":\"key-1\"}", calls.get(0));
        assertEquals("push init " + app.getPackageName(), calls.get(1));
    }

    @Test
    public void withoutUsableConfigOnlyPushIsInitialised() {
        assertEquals(1, restart().size());

        // Plants text that is not JSON where the stored config lives, so the next start must skip
        // activation rather than fail.
        app.getSharedPreferences("ymp_plugin", Context.MODE_PRIVATE).edit()
                .putString("ymp_metrica_config", "not json").commit();

        List<String> calls = restart();
        assertEquals(1, calls.size());
        assertEquals("push init " + app.getPackageName(), calls.get(0));
    }
}
