// Stand-in for Expo's ReactActivityDelegateWrapper: hands every call to the delegate it wraps.
package expo.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.bridge.ReactApplicationContext;

import javax.annotation.Nullable;

public class ReactActivityDelegateWrapper extends ReactActivityDelegate {
  private final ReactActivityDelegate mDelegate;

  public ReactActivityDelegateWrapper(Activity activity, boolean isNewArchitectureEnabled,
      ReactActivityDelegate delegate) {
    // The isNewArchitectureEnabled argument is ignored here, and no Expo lifecycle listeners run
    // around the forwarded calls.
    super(activity, null);
    mDelegate = delegate;
  }

  @Override
  public @Nullable String getMainComponentName() {
    return mDelegate.getMainComponentName();
  }

  @Override
  public boolean isFabricEnabled() {
    return mDelegate.isFabricEnabled();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    mDelegate.onCreate(savedInstanceState);
  }

  @Override
  public @Nullable ReactApplicationContext getCurrentReactContext() {
    return mDelegate.getCurrentReactContext();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    mDelegate.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onDestroy() {
    mDelegate.onDestroy();
  }
}
