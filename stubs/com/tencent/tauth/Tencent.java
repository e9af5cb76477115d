// Stand-in for the QQ SDK's Tencent, which can't be had here. QQ counts as installed and supported
// when the package manager knows its package; a share starts QQ's share activity for result with
// the params, and QQ's result comes back through onActivityResultData.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
  public static final String QQ_PACKAGE = "com.tencent.mobileqq";
  public static final String ACTION_SHARE_TO_QQ = "com.tencent.tauth.SHARE_TO_QQ";
  public static final String ACTION_SHARE_TO_QZONE = "com.tencent.tauth.SHARE_TO_QZONE";
  public static final String ACTION_PUBLISH_TO_QZONE = "com.tencent.tauth.PUBLISH_TO_QZONE";
  public static final int REQUEST_SHARE = 10103;

  private final String mAppId;

  private Tencent(String appId) {
    mAppId = appId;
  }

  /**
   * Each call makes a new instance and ignores the context and authorities, while the QQ SDK keeps
   * one instance per app ID.
   */
  public static Tencent createInstance(String appId, Context context, String authorities) {
    return new Tencent(appId);
  }

  /** The user's consent to the SDK's data use; the stand-in collects nothing. */
  public static void setIsPermissionGranted(boolean granted, String model) {}

  public boolean isQQInstalled(Context context) {
    return isSupportShareToQQ(context);
  }

  public static boolean isSupportShareToQQ(Context context) {
    try {
      context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
    share(activity, ACTION_SHARE_TO_QQ, params, listener);
  }

  public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
    share(activity, ACTION_SHARE_TO_QZONE, params, listener);
  }

  public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
    share(activity, ACTION_PUBLISH_TO_QZONE, params, listener);
  }

  private void share(Activity activity, String action, Bundle params, IUiListener listener) {
    if (!isSupportShareToQQ(activity)) {
      listener.onError(new UiError("QQ is not installed"));
      return;
    }
    Intent intent = new Intent(action).setPackage(QQ_PACKAGE).putExtras(params).putExtra("appId", mAppId);
    activity.startActivityForResult(intent, REQUEST_SHARE);
  }

  /** Returns false for a result that is not QQ's answer to a share. */
  public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    if (requestCode != REQUEST_SHARE) {
      return false;
    }
    if (resultCode == Activity.RESULT_OK) {
      listener.onComplete(data);
    } else if (resultCode == Activity.RESULT_CANCELED) {
      listener.onCancel();
    } else {
      listener.onError(new UiError("QQ answered " + resultCode));
    }
    return true;
  }
}
