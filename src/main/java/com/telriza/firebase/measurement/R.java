package com.telriza.firebase.measurement;

public final class R {
    private R() {
    }
}
