/*
 * Declares the bridge contract for a React Native native module: a subclass implements the
 * abstract methods, and each @ReactMethod becomes callable from JavaScript, with the
 * Promise-taking methods answering asynchronously through the Promise.
 */
package com.wechat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeWechatSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * getName returns this, so it is the key JavaScript uses to find the module; changing it breaks
   * that lookup.
   */
  public static final String NAME = "Wechat";
  
  public NativeWechatSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  @ReactMethod public abstract void isWechatSupported(Promise promise);

  /**
   * Unlike the other methods it takes no Promise, so JavaScript gets no result or error back from
   * it.
   */
  @ReactMethod public abstract void registerWechat();

  @ReactMethod public abstract void shareText(ReadableMap text, Promise promise);

  @ReactMethod public abstract void shareImage(ReadableMap image, Promise promise);

  @ReactMethod public abstract void shareWebpage(ReadableMap webpage, Promise promise);

  @ReactMethod public abstract void checkWechatSupported(Promise promise);

}
