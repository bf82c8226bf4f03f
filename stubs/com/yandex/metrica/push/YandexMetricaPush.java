// Stand-in for the AppMetrica push SDK, which needs AppMetrica's push servers: it sends nothing and logs the call.
package com.yandex.metrica.push;

import android.content.Context;
import android.util.Log;

public final class YandexMetricaPush {
    public static void init(Context context) {
        Log.i("AppMetrica", "push init " + context.getPackageName());
    }
}
