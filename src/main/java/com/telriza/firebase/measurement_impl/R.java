package com.telriza.firebase.measurement_impl;

public final class R {
    private R() {
    }
}
