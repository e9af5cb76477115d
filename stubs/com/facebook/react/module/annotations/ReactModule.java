// Stand-in for React Native's @ReactModule: the name that JavaScript looks a module up by.
package com.facebook.react.module.annotations;

public @interface ReactModule {
  String name();
}
