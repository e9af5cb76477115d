// Stand-in for React Native's RCTNativeAppEventEmitter: sends a global event to JavaScript.
package com.facebook.react.modules.core;

import javax.annotation.Nullable;

public interface RCTNativeAppEventEmitter {
  void emit(String eventName, @Nullable Object data);
}
