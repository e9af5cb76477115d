// Stand-in for React Native's ReactActivityDelegate. It starts the host: one
// ReactApplicationContext over the packages of the app's ReactNativeHost, with the activity as its
// current activity, and a plain root view in place of the JavaScript one.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;

import javax.annotation.Nullable;

public class ReactActivityDelegate {
  private final Activity mActivity;
  private final @Nullable String mMainComponentName;
  private @Nullable ReactApplicationContext mReactContext;

  public ReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
    mActivity = activity;
    mMainComponentName = mainComponentName;
  }

  public @Nullable String getMainComponentName() {
    return mMainComponentName;
  }

  public boolean isFabricEnabled() {
    return false;
  }

  public void onCreate(@Nullable Bundle savedInstanceState) {
    ReactNativeHost host = ((ReactApplication) mActivity.getApplication()).getReactNativeHost();
    mReactContext = new ReactApplicationContext(mActivity, host.getPackages());
    TextView rootView = new TextView(mActivity);
    rootView.setText(getMainComponentName());
    mActivity.setContentView(rootView);
  }

  public @Nullable ReactApplicationContext getCurrentReactContext() {
    return mReactContext;
  }

  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    // Unlike React Native, which first checks that a React instance exists, this calls the context
    // at once, so onCreate must have run.
    mReactContext.onActivityResult(mActivity, requestCode, resultCode, data);
  }

  public void onDestroy() {
    mReactContext.destroy();
  }
}
