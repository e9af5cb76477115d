// Stand-in for React Native's ReactModuleInfo: how a package lists a module. The host serves every
// module lazily by name, so it reads none of the flags.
package com.facebook.react.module.model;

public class ReactModuleInfo {
  /**
   * Nothing passed in is kept here, unlike React Native, whose ReactModuleInfo lets the name and
   * flags be read back.
   */
  public ReactModuleInfo(String name, String className, boolean canOverrideExistingModule,
      boolean needsEagerInit, boolean isCxxModule, boolean isTurboModule) {}
}
