// Stand-in for React Native's WritableNativeMap: the map behind JavaScript objects, kept in a HashMap.
package com.facebook.react.bridge;

import java.util.HashMap;

import javax.annotation.Nullable;

public class WritableNativeMap extends HashMap<String, Object> implements WritableMap {
  @Override
  public boolean hasKey(String name) {
    return containsKey(name);
  }

  @Override
  public @Nullable String getString(String name) {
    return (String) get(name);
  }

  @Override
  public @Nullable ReadableArray getArray(String name) {
    return (ReadableArray) get(name);
  }

  @Override
  public void putString(String name, @Nullable String value) {
    put(name, value);
  }

  @Override
  public void putInt(String name, int value) {
    put(name, value);
  }
}
