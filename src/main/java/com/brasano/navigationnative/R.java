package com.brasano.navigationnative;

public final class R {
    private R() {
    }
}
