/*
 * Bridges the QQ SDK to JavaScript. It builds one Tencent instance from the QQAPP_ID manifest
 * meta-data, reports whether QQ sharing is available, and sends share or Qzone requests built from
 * JavaScript maps. Share promises resolve as soon as a request is issued on the UI thread. The
 * outcome comes back later through this module's IUiListener callbacks, which onActivityResult
 * feeds, and is emitted to JavaScript as an event. initialize creates the instance and registers
 * the activity listener, which invalidate later removes.
 */
package com.qq

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.modules.core.RCTNativeAppEventEmitter
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

@ReactModule(name = QqModule.NAME)
class QqModule(reactContext: ReactApplicationContext) : NativeQqSpec(reactContext), IUiListener, ActivityEventListener {

  /**
   * This is null until initQQ succeeds and again after invalidate. The two support checks test it,
   * while the share methods assume it is set.
   */
  private var mTencent: Tencent? = null
  private var appId: String? = null

  override fun getName(): String {
    return NAME
  }

  override fun initialize() {
    super.initialize()
    initQQ()
    reactApplicationContext.addActivityEventListener(this)
  }

  /**
   * Dropping the instance and the activity listener means no further results reach this module
   * after teardown.
   */
  override fun invalidate() {
    if (mTencent != null) {
      mTencent = null
    }
    reactApplicationContext.removeActivityEventListener(this)
    super.invalidate();
  }

  override fun onNewIntent(intent: Intent?) {
  }

  /**
   * A missing package or meta-data key throws Error rather than an Exception, so the failure
   * surfaces from initialize. The key is read as an int, so a value of 1234 becomes appId "1234".
   * An existing instance is kept, so calling this again only refreshes appId.
   */
  override fun initQQ() {
    val appInfo: ApplicationInfo
    try {
      appInfo = this.reactApplicationContext.packageManager
        .getApplicationInfo(this.reactApplicationContext.packageName, PackageManager.GET_META_DATA)
    } catch (e: PackageManager.NameNotFoundException) {
      throw Error(e)
    }

    if (!appInfo.metaData.containsKey("QQAPP_ID")) {
      throw Error(
        "meta-data QQAPP_ID not found in AndroidManifest.xml"
      )
    }

    appId = appInfo.metaData.getInt("QQAPP_ID").toString()

    if (mTencent == null) {
      mTencent = Tencent.createInstance(appId, this.reactApplicationContext.applicationContext,
        this.reactApplicationContext.packageName + ".fileprovider");
    }

    Tencent.setIsPermissionGranted(true, Build.MODEL);
  }

  /**
   * This runs the same three checks as isQQSupported, in the same order. It reports the first
   * failing check as a rejection with its own code (NOT_INIT, UNINSTALL, Unsupported) instead of
   * resolving false.
   */
  override fun checkQQSupported(promise: Promise) {
    if (mTencent == null) {
      promise.reject("NOT_INIT", "initApp required")
      return
    }
    if (!mTencent!!.isQQInstalled(this.reactApplicationContext)) {
      promise.reject("UNINSTALL", "未安装QQ")
      return
    }
    if (!Tencent.isSupportShareToQQ(this.reactApplicationContext)) {
      promise.reject("Unsupported", "不支持分享到QQ")
      return
    }
    promise.resolve(null)
  }

  override fun isQQSupported(promise: Promise) {
    if (mTencent == null) {
      promise.resolve(false)
      return
    }
    if (!mTencent!!.isQQInstalled(this.reactApplicationContext)) {
      promise.resolve(false)
      return
    }
    if (!Tencent.isSupportShareToQQ(this.reactApplicationContext)) {
      promise.resolve(false)
      return
    }
    promise.resolve(true)
  }

  /**
   * JavaScript keys are renamed for the SDK: description becomes summary, targetURL becomes
   * targetUrl and imageURL becomes imageUrl. Absent keys are left out of the bundle.
   */
  override fun shareToQQ(data: ReadableMap, promise: Promise) {
    val param = Bundle()
    param.putInt("req_type", 1)
    if (data.hasKey("title")) {
      param.putString("title", data.getString("title"))
    }
    if (data.hasKey("description")) {
      param.putString("summary", data.getString("description"))
    }
    if (data.hasKey("targetURL")) {
      param.putString("targetUrl", data.getString("targetURL"))
    }
    if (data.hasKey("imageURL")) {
      param.putString("imageUrl", data.getString("imageURL"))
    }
    param.putString("appName", "弦圈")
    param.putInt("cflag", 2)

    // The promise resolves right after the SDK call is issued, before the user finishes in QQ.
    UiThreadUtil.runOnUiThread {
      this.mTencent!!.shareToQQ(this.currentActivity, param, this)
      promise.resolve(null)
    }
  }

  override fun shareImageToQQ(data: ReadableMap, promise: Promise) {
    val param = Bundle()
    if (data.hasKey("imageLocalURL")) {
      param.putString("imageLocalUrl", data.getString("imageLocalURL"))
    }
    param.putString("appName", "弦圈")
    param.putInt("req_type", 5)
    param.putInt("cflag", 2)

    UiThreadUtil.runOnUiThread {
      this.mTencent!!.shareToQQ(this.currentActivity, param, this)
      promise.resolve(null)
    }
  }

  override fun shareToQQZone(data: ReadableMap, promise: Promise) {
    val param = Bundle()
    param.putInt("req_type", 1)
    if (data.hasKey("title")) {
      param.putString("title", data.getString("title"))
    }
    if (data.hasKey("description")) {
      param.putString("summary", data.getString("description"))
    }
    if (data.hasKey("targetURL")) {
      param.putString("targetUrl", data.getString("targetURL"))
    }
    // Unlike shareToQQ, the image goes in as a one-element string list under imageUrl.
    if (data.hasKey("imageURL")) {
      val list = ArrayList<String>()
      val image = data.getString("imageURL")!!
      list.add(image)
      param.putStringArrayList("imageUrl", list)
    }
    param.putInt("cflag", 1)

    UiThreadUtil.runOnUiThread {
      this.mTencent!!.shareToQzone(this.currentActivity, param, this)
      promise.resolve(null)
    }
  }

  override fun publishToQQZone(data: ReadableMap, promise: Promise) {
    val bundle = Bundle()
    bundle.putInt(
      "req_type",
      3
    )

    if (data.hasKey("content")) bundle.putString(
      "summary",
      data.getString("content")
    )
    // Each entry is converted with toString, so non-string entries are passed as their text form
    // rather than rejected.
    if (data.hasKey("localImageList")) {
      val localImageList = data.getArray("localImageList")!!
      val imageArray = localImageList.toArrayList()
      val imageURL = ArrayList<String>()
      for (item in imageArray) {
        imageURL.add(item.toString())
      }
      bundle.putStringArrayList(
        "imageUrl", imageURL
      )
    }

    UiThreadUtil.runOnUiThread {
      this.mTencent!!.publishToQzone(this.currentActivity, bundle, this)
      promise.resolve(null)
    }
  }

  /**
   * The SDK's result data is ignored, so every success emits the same map with Code 100. onError
   * and onCancel send errCode 200 and 201, with no type field.
   */
  override fun onComplete(data: Any?) {
    val resultMap = Arguments.createMap()
    resultMap.putString("type", "QQShareResponse")
    resultMap.putInt("Code", 100)
    resultMap.putString("message", "Share successfully.")
    emitQQResp(resultMap)
  }

  override fun onError(e: UiError) {
    val resultMap = Arguments.createMap()
    resultMap.putInt("errCode", 200)
    resultMap.putString("message", "Share failed." + e.errorDetail)
    emitQQResp(resultMap)
  }

  override fun onCancel() {
    val resultMap = Arguments.createMap()
    resultMap.putInt("errCode", 201)
    resultMap.putString("message", "Share canceled.")
    emitQQResp(resultMap)
  }

  override fun onWarning(code: Int) {
  }

  /**
   * Every activity result is forwarded with this module as listener, so the SDK can report through
   * onComplete, onError or onCancel.
   */
  override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    Tencent.onActivityResultData(requestCode, resultCode, data, this)
  }

  /**
   * The result is sent as a global QQ_Resp event, because the share promises have already
   * resolved.
   */
  private fun emitQQResp(resultMap: ReadableMap) {
    this.reactApplicationContext.getJSModule(RCTNativeAppEventEmitter::class.java)
      .emit("QQ_Resp", resultMap)
  }

  companion object {
    const val NAME = "Qq"
  }
}
