/*
 * Abstract base for the React Native module that JavaScript looks up as "Qq", declaring the bridge
 * methods a subclass must implement. Six of the seven methods report back through a Promise, and
 * the share and publish calls also take an option map. initQQ takes no arguments and returns
 * nothing, so its caller gets no completion signal.
 */
package com.qq;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeQqSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "Qq";

  public NativeQqSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public @Nonnull String getName() {
    return NAME;
  }

  @ReactMethod
  public abstract void checkQQSupported(Promise promise);

  @ReactMethod
  public abstract void isQQSupported(Promise promise);

  @ReactMethod
  public abstract void shareToQQ(ReadableMap options, Promise promise);

  @ReactMethod
  public abstract void shareToQQZone(ReadableMap options, Promise promise);

  @ReactMethod
  public abstract void shareImageToQQ(ReadableMap options, Promise promise);

  @ReactMethod
  public abstract void publishToQQZone(ReadableMap options, Promise promise);

  @ReactMethod
  public abstract void initQQ();
}
