/*
 * Bridges a React Native TurboModule to the WeChat Open SDK for sharing text, images and web
 * pages. On initialize, registerWechat reads the app id from the manifest meta-data, creates one
 * IWXAPI, registers the app and, when WeChat is installed, listens for WeChat's refresh broadcast
 * to register again. Each share method builds a WXMediaMessage, wraps it in a SendMessageToWX.Req
 * with a type-and-time transaction and a scene chosen by makeShareType, and sends it through the
 * shared api. Remote images are downloaded, decoded and shrunk to a JPEG thumbnail of about 32 KB.
 * invalidate drops the api and unregisters the receiver.
 */
package com.wechat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.util.Log
import android.view.View
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.module.annotations.ReactModule
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URL

@ReactModule(name = WechatModule.NAME)
class WechatModule(reactContext:ReactApplicationContext) : NativeWechatSpec(reactContext),
  IWXAPIEventHandler {

  /**
   * Shared by every share method; null until registerWechat runs and again after invalidate, which
   * makes checkWechatSupported reject and isWechatSupported resolve false.
   */
  private var api: IWXAPI? = null
  /**
   * Read from the Wechat_appId manifest meta-data and reused by the refresh receiver when it
   * registers again.
   */
  private var appId: String? = null
  /**
   * Non-null only while a receiver is registered, so registerWechat adds at most one and
   * invalidate knows what to unregister.
   */
  private var refreshReceiver: BroadcastReceiver? = null
  override fun getName(): String {
    return NAME
  }

  companion object {
    const val NAME = "Wechat"
  }

  override fun initialize() { //react-native call this after ReactApplicationContext initialize.
      super.initialize()
    registerWechat()
  }

  /**
   * Throws an Error rather than rejecting, since no promise is involved, so a missing package or
   * Wechat_appId key fails module initialization.
   */
  override fun registerWechat() {
    run {
      val appInfo: ApplicationInfo
      try {
        appInfo = reactApplicationContext.packageManager.getApplicationInfo(
          reactApplicationContext.packageName, PackageManager.GET_META_DATA
        )
      } catch (e: PackageManager.NameNotFoundException) {
        throw Error(e)
      }
      if (!appInfo.metaData.containsKey("Wechat_appId")) {
        throw Error("meta-data Wechat_appId not found in AndroidManifest.xml")
      }
      appId = appInfo.metaData.getString("Wechat_appId")
      // The api is built only once; a repeat call keeps the existing instance and only rereads
      // appId.
      if (api == null) {
        api = WXAPIFactory.createWXAPI(reactApplicationContext.baseContext, appId, true)
        api!!.registerApp(appId)
      }
      // One receiver at a time, however often this runs; invalidate unregisters it.
      if (api!!.isWXAppInstalled && refreshReceiver == null) {
        // Re-register the app whenever WeChat broadcasts a refresh request
        refreshReceiver = object : BroadcastReceiver() {
          override fun onReceive(context: Context, intent: Intent) {
            api!!.registerApp(appId)
          }
        }
        val filter = IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
        // From Android 13 a runtime-registered receiver must declare whether it is exported, and
        // this broadcast is sent by WeChat, another app, so it is marked exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          reactApplicationContext.registerReceiver(refreshReceiver, filter, Context.RECEIVER_EXPORTED)
        } else {
          reactApplicationContext.registerReceiver(refreshReceiver, filter)
        }
      }
    }
  }

  /**
   * Promise form of the check that rejects with NOT_INIT or UNINSTALL so callers can tell the
   * failures apart, while isWechatSupported folds both into false.
   */
  override fun checkWechatSupported(promise:Promise) {
    if (api == null) {
      promise.reject("NOT_INIT", "initApp required")
      return
    }
    if (!api!!.isWXAppInstalled) {
      promise.reject("UNINSTALL", "Wechat App is uninstalled")
      return
    }
    promise.resolve(null)
  }

  override fun isWechatSupported(promise:Promise) {
    if (api == null) {
      promise.resolve(false)
      return
    }
    if (!api!!.isWXAppInstalled) {
      promise.resolve(false)
      return
    }
    promise.resolve(true)
  }

  override fun shareText(data:ReadableMap, promise:Promise) {
    val textObj = WXTextObject()
    // The same text fills both the text object and the message description.
    textObj.text = data.getString("text")
    val msg = WXMediaMessage()
    msg.mediaObject = textObj
    msg.description = data.getString("text")
    val req = SendMessageToWX.Req()
    req.transaction = buildTransaction("text")
    req.message = msg
    makeShareType(data, req)
    // Resolves once the request is handed to the SDK; what the user does in WeChat is not reported
    // through this promise.
    api!!.sendReq(req)
    promise.resolve(null)
  }

  override fun shareImage(data:ReadableMap, promise:Promise) {
    val msg = WXMediaMessage()
    if (data.hasKey("imageUrl")) {
      try {
        val url = URL(data.getString("imageUrl"))
        // decodeStream yields null for data it cannot decode, and turning that into an IOException
        // sends it down the same reject path as network failures; use closes the stream either
        // way.
        val bmp = url.openConnection().inputStream.use { BitmapFactory.decodeStream(it) }
          ?: throw IOException("Not an image: " + url)
        msg.mediaObject = WXImageObject(bmp)
        // The full bitmap goes in the image object while a compressed copy becomes the thumbnail.
        msg.thumbData = bitmapResizeGetBytes(bmp, 32)
      } catch (e: IOException) {
        promise.reject(e)
        return
      }
    }
    val req = SendMessageToWX.Req()
    req.transaction = buildTransaction("img")
    req.message = msg
    makeShareType(data, req)
    api!!.sendReq(req)
    promise.resolve(null)
  }

  override fun shareWebpage(data:ReadableMap, promise:Promise) {
    val webPage = WXWebpageObject()
    webPage.webpageUrl = if (data.hasKey("webpageUrl")) data.getString("webpageUrl") else null
    val msg = WXMediaMessage(webPage)
    msg.title = if (data.hasKey("title")) data.getString("title") else null
    msg.description = if (data.hasKey("description")) data.getString("description") else null
    // A failed thumbnail download or decode rejects the promise and sends nothing.
    if (data.hasKey("thumbUrl")) {
      try {
        val url = URL(data.getString("thumbUrl"))
        val bmp = url.openConnection().inputStream.use { BitmapFactory.decodeStream(it) }
          ?: throw IOException("Not an image: " + url)
        msg.thumbData = bitmapResizeGetBytes(bmp, 32)
      } catch (e: IOException) {
        promise.reject(e)
        return
      }
    }
    val req = SendMessageToWX.Req()
    req.transaction = buildTransaction("webpage")
    req.message = msg
    makeShareType(data, req)
    api!!.sendReq(req)
    promise.resolve(null)
  }

  /**
   * Appends the current time in milliseconds to the message type to tag each request by type and
   * time; a null type gives the bare number.
   */
  private fun buildTransaction(type: String?): String {
    return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
  }

  private fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
    val output = ByteArrayOutputStream()
    bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
    if (needRecycle) {
      bmp.recycle()
    }
    val result = output.toByteArray()
    try {
      output.close()
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return result
  }

  /**
   * "session", "timeline" and "favorite" pick their scene; any other value or a missing key falls
   * back to WXSceneSession.
   */
  private fun makeShareType(data:ReadableMap, req:SendMessageToWX.Req){
    if (data.hasKey("share_type")){
       Log.d("share_type","share_type");
      if (data.getString("share_type") == "session"){
         Log.d("share_type","session");
          req.scene = SendMessageToWX.Req.WXSceneSession;
      }
      else if (data.getString("share_type") == "timeline"){
          req.scene = SendMessageToWX.Req.WXSceneTimeline;
      }
      else if (data.getString("share_type") == "favorite"){
          req.scene = SendMessageToWX.Req.WXSceneFavorite;
      }
      //    请页面写入share_type值
      //    不传或传入其他值时默认单聊
      //    发送给朋友 = 0; val WXSceneSession = 0
      //    发送到朋友圈 = 1; val WXSceneTimeline = 1
      //    添加到微信收藏 = 2; val WXSceneFavorite = 2
      else{
          req.scene = SendMessageToWX.Req.WXSceneSession;
      }
    }
    else{
       Log.d("share_type","null");
       req.scene = SendMessageToWX.Req.WXSceneSession;
    }
  }
   
  /** 对某一个view截屏
   *  @param view   被截屏的视图
   *  @param height     图片高度
   * @param width     图片宽度
   * @return Bitmap  生成的位图
  */
  private fun takeScreenshotOfView(view:View, height:Int, width:Int):Bitmap {
    // 生成bitmap图
    val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    // 传入生成好的bitmap 创建 canvas对象
    val c = Canvas(b)
    // The background is painted first, or white when there is none, so transparent areas of the
    // view do not stay transparent in the bitmap.
    val bg = view.background
    if (bg != null) {
      bg.draw(c)
    } else {
      c.drawColor(Color.WHITE)
    }
    view.draw(c)
    return b
  }

  /**
   * Encodes as JPEG at quality 100 and lowers it by 8 per pass (100, 92, ..., 12, 4) while the
   * output exceeds size kilobytes; bytes are divided by 1024 in integer math, so 33,791 bytes
   * counts as 32 and passes for size 32.
   */
  private fun bitmapResizeGetBytes(image:Bitmap, size:Int):ByteArray {
    val baos = ByteArrayOutputStream()
    var quality = 100
    image.compress(Bitmap.CompressFormat.JPEG, quality, baos)
    while (baos.toByteArray().size / 1024 > size) {
      baos.reset()
      // Once quality has reached 4 and the data is still too large, the image is scaled to 280
      // pixels wide keeping its aspect ratio (1000x500 becomes 280x140), and the search restarts
      // at quality 100 on the smaller bitmap.
      if (quality <= 10) {
        val scalableBitmap = Bitmap.createScaledBitmap(
          image,
          280,
          image.height * 280 / image.width,
          true
        )
        return bitmapResizeGetBytes(scalableBitmap, size)
      }
      quality -= 8
      image.compress(Bitmap.CompressFormat.JPEG, quality, baos)
    }
    return baos.toByteArray()
  }

  /**
   * Runs when the React instance is torn down; clearing both fields lets a later registerWechat
   * create the api and receiver again.
   */
  override fun invalidate() {
    super.invalidate()
    if (api != null) {
      api = null
    }
    if (refreshReceiver != null) {
      reactApplicationContext.unregisterReceiver(refreshReceiver)
      refreshReceiver = null
    }
  }

  override fun onReq(req: BaseReq?) {
    TODO("Not yet implemented")
  }

  override fun onResp(resp: BaseResp?) {
    TODO("Not yet implemented")
  }

}
