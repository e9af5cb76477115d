// Stand-in for Expo's SplashScreenManager. Plain: the stand-in host shows its root view at once, so
// there is no splash screen to keep up.
package expo.modules.splashscreen;

import android.app.Activity;

public final class SplashScreenManager {
  private SplashScreenManager() {}

  public static void registerOnActivity(Activity activity) {}
}
