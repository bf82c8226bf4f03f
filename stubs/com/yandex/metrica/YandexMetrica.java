// Stand-in for the AppMetrica SDK, which needs AppMetrica's servers: it sends nothing and logs the call.
package com.yandex.metrica;

import android.content.Context;
import android.util.Log;

public final class YandexMetrica {
    public static void activate(Context context, YandexMetricaConfig config) {
        Log.i("AppMetrica", "activate " + config.toJson());
    }
}
