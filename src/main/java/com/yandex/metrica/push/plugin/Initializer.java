/*
 * Starts Yandex Metrica analytics and then its push SDK with the application context. Analytics is
 * activated only when MetricaConfigStorage holds a non-empty JSON config that
 * YandexMetricaConfig.fromJson parses. Push is initialized even when activation was skipped.
 */
package com.yandex.metrica.push.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.metrica.push.YandexMetricaPush;

public class Initializer {
    private final Context mAppContext;

    Initializer(Context context) {
        // Keeps the application context rather than the passed one, since it is held for this
        // object's life.
        mAppContext = context.getApplicationContext();
    }

    void init() {
        initMetrica();
        initMetricaPush();
    }

    private void initMetrica() {
        String jsonConfig = new MetricaConfigStorage(mAppContext).loadConfig();
        if (!TextUtils.isEmpty(jsonConfig)) {
            YandexMetricaConfig config = YandexMetricaConfig.fromJson(jsonConfig);
            if (config != null) {
                YandexMetrica.activate(mAppContext, config);
            }
        }
    }

    private void initMetricaPush() {
        YandexMetricaPush.init(mAppContext);
    }


}
