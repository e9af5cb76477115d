package com.lorlelix;

public final class R {

    private R() {
    }


}
