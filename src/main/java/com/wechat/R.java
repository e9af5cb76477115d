package com.wechat;

public final class R {
    private R() {

    }
}
