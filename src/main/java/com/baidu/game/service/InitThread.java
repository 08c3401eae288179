package com.baidu.game.service;

/** The SDK's start-up work in the background; nothing here needs any yet. */
class InitThread extends Thread {
    InitThread() {
        super("baidu-init");
    }
}
