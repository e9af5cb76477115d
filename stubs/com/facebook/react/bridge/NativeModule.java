// Stand-in for React Native's NativeModule, which can't run here: what the host calls on a module.
package com.facebook.react.bridge;

import javax.annotation.Nonnull;

public interface NativeModule {
  @Nonnull String getName();

  void initialize();

  void invalidate();
}
