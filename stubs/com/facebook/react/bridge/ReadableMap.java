// Stand-in for React Native's ReadableMap: a JavaScript object as a module reads it.
package com.facebook.react.bridge;

import javax.annotation.Nullable;

public interface ReadableMap {
  boolean hasKey(String name);

  @Nullable String getString(String name);

  @Nullable ReadableArray getArray(String name);
}
