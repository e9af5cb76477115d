// Stand-in for React Native's Promise: JavaScript's caller hands it in and hears the answer.
package com.facebook.react.bridge;

import javax.annotation.Nullable;

public interface Promise {
  void resolve(@Nullable Object value);

  void reject(String code, String message);

  void reject(Throwable throwable);
}
