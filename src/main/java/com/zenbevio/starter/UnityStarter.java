/*
 * Offers an empty initialize hook and a Runnable that ends the process with System.exit(0).
 */
package com.zenbevio.starter;

import android.content.Context;

public class UnityStarter {
    public static void initialize(Context context) {
    }

    static final class ExitRunnable implements Runnable {
        @Override
        public void run() {
            System.exit(0);
        }
    }
}
