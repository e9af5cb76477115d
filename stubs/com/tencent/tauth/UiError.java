// Stand-in for the QQ SDK's UiError: why a share failed.
package com.tencent.tauth;

public class UiError {
  public final String errorDetail;

  public UiError(String errorDetail) {
    // Only the detail is kept here, while the QQ SDK's UiError also carries errorCode and
    // errorMessage.
    this.errorDetail = errorDetail;
  }
}
