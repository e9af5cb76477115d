// Stand-in for React Native's ReactBuildConfig, as in its debug build.
package com.facebook.react.common.build;

public final class ReactBuildConfig {
  public static final boolean DEBUG = true;
  public static final boolean IS_INTERNAL_BUILD = false;

  private ReactBuildConfig() {}
}
