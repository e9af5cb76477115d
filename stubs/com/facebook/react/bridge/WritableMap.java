// Stand-in for React Native's WritableMap: an object that a module sends to JavaScript.
package com.facebook.react.bridge;

import javax.annotation.Nullable;

public interface WritableMap extends ReadableMap {
  void putString(String name, @Nullable String value);

  void putInt(String name, int value);
}
