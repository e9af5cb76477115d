// Stand-in for React Native's ReactModuleInfoProvider: the modules that a package lists, by name.
package com.facebook.react.module.model;

import java.util.Map;

public interface ReactModuleInfoProvider {
  Map<String, ReactModuleInfo> getReactModuleInfos();
}
