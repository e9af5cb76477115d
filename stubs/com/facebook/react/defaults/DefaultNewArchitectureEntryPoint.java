// Stand-in for React Native's DefaultNewArchitectureEntryPoint: load() turns Fabric on.
package com.facebook.react.defaults;

public final class DefaultNewArchitectureEntryPoint {
  public static boolean fabricEnabled = false;

  private DefaultNewArchitectureEntryPoint() {}

  public static void load() {
    // This only sets the flag, while React Native's load also loads native libraries.
    fabricEnabled = true;
  }
}
