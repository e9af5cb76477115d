// Stand-in for the QQ SDK's IUiListener, which can't be had here: how a share ends.
package com.tencent.tauth;

public interface IUiListener {
  void onComplete(Object response);

  void onError(UiError error);

  void onCancel();

  void onWarning(int code);
}
