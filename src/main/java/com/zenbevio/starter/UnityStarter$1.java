package com.zenbevio.starter;

final class UnityStarter$1 implements Runnable {
    @Override
    public void run() {
        System.exit(0);
    }
}
