// Stand-in for React Native's ActivityEventListener: the activity's events that a module hears.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

import javax.annotation.Nullable;

public interface ActivityEventListener {
  void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data);

  void onNewIntent(Intent intent);
}
