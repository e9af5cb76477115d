// Stand-in for React Native's ReactApplicationContext, and the host's part of it: it serves the
// modules of the app's packages by name, each created once and initialized, hands activity results
// to the modules' listeners, and writes what is sent to JavaScript to the log.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.ReactPackage;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

public class ReactApplicationContext extends ContextWrapper {
  private final List<ReactPackage> mPackages;
  private final Map<String, NativeModule> mModules = new HashMap<>();
  private final List<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArrayList<>();
  private @Nullable Activity mCurrentActivity;

  public ReactApplicationContext(Activity activity, List<ReactPackage> packages) {
    super(activity.getApplicationContext());
    // The current activity is fixed here from construction until destroy, whereas React Native
    // sets it as the host resumes and pauses.
    mCurrentActivity = activity;
    mPackages = packages;
  }

  public @Nullable Activity getCurrentActivity() {
    return mCurrentActivity;
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    mActivityEventListeners.add(listener);
  }

  public void removeActivityEventListener(ActivityEventListener listener) {
    mActivityEventListeners.remove(listener);
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
    for (ActivityEventListener listener : mActivityEventListeners) {
      listener.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  /** Each call on the returned JavaScript module is logged under the tag ReactNativeJS. */
  public <T> T getJSModule(Class<T> jsInterface) {
    return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
        (proxy, method, args) -> {
          Log.i("ReactNativeJS", method.getName() + " " + Arrays.toString(args));
          return null;
        }));
  }

  /** The module that a package lists under this name, created and initialized on first use. */
  public synchronized @Nullable NativeModule getNativeModule(String name) {
    NativeModule module = mModules.get(name);
    for (int i = 0; module == null && i < mPackages.size(); i++) {
      // Every package must be a BaseReactPackage here, or this cast throws; React Native also
      // takes other ReactPackage kinds.
      BaseReactPackage reactPackage = (BaseReactPackage) mPackages.get(i);
      if (reactPackage.getReactModuleInfoProvider().getReactModuleInfos().containsKey(name)) {
        module = reactPackage.getModule(name, this);
      }
    }
    if (module != null && !mModules.containsKey(name)) {
      mModules.put(name, module);
      module.initialize();
    }
    return module;
  }

  public synchronized void destroy() {
    for (NativeModule module : mModules.values()) {
      module.invalidate();
    }
    mModules.clear();
    mCurrentActivity = null;
  }
}
