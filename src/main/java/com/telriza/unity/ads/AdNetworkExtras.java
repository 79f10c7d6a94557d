/*
 * Contract pairing an adapter class with a Bundle built from string key-value extras.
 */
package com.telriza.unity.ads;

import android.os.Bundle;

import java.util.HashMap;

public interface AdNetworkExtras {
  public abstract Class getAdapterClass();
  public abstract Bundle buildExtras(HashMap<String, String> extras);

}
