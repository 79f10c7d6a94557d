package com.telriza.unity.ads;

public final class R {
  private R() {
  }
}
