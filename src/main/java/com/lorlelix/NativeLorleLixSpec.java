package com.lorlelix;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

/**
 * Base for the "LorleLix" module. Both bridge methods take a file path and report their
 * result through the promise.
 */
public abstract class NativeLorleLixSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * Must match the name the JavaScript side uses to look up this module.
   */
  public static final String NAME = "LorleLix";

  public NativeLorleLixSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public @Nonnull String getName() {
    return NAME;
  }

  @ReactMethod
  public abstract void checkAPK(String filePath, Promise promise);

  @ReactMethod
  public abstract void openAPK(String filePath, Promise promise);
}
