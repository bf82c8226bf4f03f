package com.zenbevio.starter;

import android.content.Context;

public class UnityStarter {
    public static void initialize(Context context) {
    }
}
