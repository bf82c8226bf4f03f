// Stand-in for the AppMetrica SDK's config, which needs AppMetrica's servers: it holds only an API key.
package com.yandex.metrica;

import org.json.JSONObject;

public class YandexMetricaConfig {
    private static final String KEY_API_KEY = "apiKey";
    private final String mApiKey;

    private YandexMetricaConfig(String apiKey) {
        mApiKey = apiKey;
    }

    public static YandexMetricaConfig fromJson(String json) {
        try {
            return new YandexMetricaConfig(new JSONObject(json).getString(KEY_API_KEY));
        } catch (Exception e) {
            return null;
        }
    }

    public String toJson() {
        try {
            return new JSONObject().put(KEY_API_KEY, mApiKey).toString();
        } catch (Exception e) {
            return null;
        }
    }
}
