/*
 * Abstract base for the React Native module that JavaScript looks up as "Pushy", declaring the
 * bridge methods a subclass must implement and the constants it must export. Most methods take an
 * option map or strings and settle a Promise; addListener and removeListeners take no Promise. The
 * subclass builds its constant map in getTypedExportedConstants, and the final getConstants wraps
 * it. In debug or internal builds, getConstants checks the map's keys against a fixed list of
 * eight names before returning the map.
 */
package cn.velrezo.modules.update;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.build.ReactBuildConfig;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class NativePushySpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "Pushy";

  public NativePushySpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public @Nonnull String getName() {
    return NAME;
  }

  /**
   * Subclasses supply the constants here, and because getConstants is final, every read of them
   * passes through its checks.
   */
  protected abstract Map<String, Object> getTypedExportedConstants();

  @Override
  public final @Nullable Map<String, Object> getConstants() {
    final Map<String, Object> constants = getTypedExportedConstants();
    // The key checks run only when React Native's DEBUG or IS_INTERNAL_BUILD flag is set;
    // otherwise the map is returned as is, extra or missing keys included.
    final boolean isDebug = ReactBuildConfig.DEBUG || ReactBuildConfig.IS_INTERNAL_BUILD;
    if (!isDebug) {
      return constants;
    }
    final Set<String> obligatoryFlowConstants = new HashSet<>(Arrays.asList(
        "buildTime", "currentVersion", "downloadRootDir", "isFirstTime", "isUsingBundleUrl", "packageVersion", "rolledBackVersion", "uuid"));
    final Set<String> optionalFlowConstants = new HashSet<>();
    // Works on a copy of the key set, so the removals below never change the subclass's map.
    final Set<String> declaredConstants = new HashSet<>(constants.keySet());
    final Set<String> invalidConstants = declaredConstants;
    // What remains after removing the allowed names is any key outside the list; the optional set
    // is empty, so only the eight names pass, e.g. keys {uuid, foo} leave {foo} and throw.
    invalidConstants.removeAll(obligatoryFlowConstants);
    invalidConstants.removeAll(optionalFlowConstants);
    if (!invalidConstants.isEmpty()) {
      throw new IllegalStateException(
          String.format(
              "Native Module Flow doesn't declare constants: %s",
              invalidConstants));
    }
    // Reuses the local list of required names; removing the keys present leaves those the map
    // lacks, so a map holding only uuid leaves seven names and throws. Extra keys are reported
    // before missing ones because that check runs first.
    final Set<String> undeclaredConstants = obligatoryFlowConstants;
    undeclaredConstants.removeAll(constants.keySet());
    if (!undeclaredConstants.isEmpty()) {
      throw new IllegalStateException(
          String.format(
              "Native Module doesn't fill in constants: %s",
              undeclaredConstants));
    }
    return constants;
  }

  @ReactMethod
  public abstract void downloadFullUpdate(ReadableMap options, Promise promise);

  @ReactMethod
  public abstract void setNeedUpdate(ReadableMap options, Promise promise);

  @ReactMethod
  public abstract void removeListeners(double count);

  @ReactMethod
  public abstract void reloadUpdate(ReadableMap options, Promise promise);

  @ReactMethod
  public abstract void getLocalHashInfo(String hash, Promise promise);

  @ReactMethod
  public abstract void downloadPatchFromPackage(ReadableMap options, Promise promise);

  @ReactMethod
  public abstract void addListener(String eventName);

  @ReactMethod
  public abstract void setLocalHashInfo(String hash, String info, Promise promise);

  @ReactMethod
  public abstract void downloadPatchFromPpk(ReadableMap options, Promise promise);

  @ReactMethod
  public abstract void downloadAndInstallApk(ReadableMap options, Promise promise);

  @ReactMethod
  public abstract void setUuid(String uuid, Promise promise);

  @ReactMethod
  public abstract void markSuccess(Promise promise);
}
