/*
 * Robolectric tests of the QQ module. They check support answers, which depend on whether QQ's
 * package is installed and whether the module has been invalidated, the share intents the module
 * starts, and how QQ's activity results reach JavaScript as events. Shares go through one helper
 * that installs QQ, makes the call, drains the main looper and returns the intent that was started
 * for a result.
 */
package com.qq

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import com.tencent.tauth.Tencent
import com.zenvelin.manitori.Answer
import com.zenvelin.manitori.answer
import com.zenvelin.manitori.events
import com.zenvelin.manitori.js
import com.zenvelin.manitori.launchMain
import com.zenvelin.manitori.module

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class QqModuleTest {
  private val controller = launchMain()
  private val module: QqModule = controller.module("Qq")

  /**
   * Installs QQ as a bare package record carrying only its package name.
   */
  private fun installQQ() = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    .installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })

  /** Shares with QQ installed; returns the intent that started QQ's share. */
  private fun share(share: (ReadableMap, Promise) -> Unit, json: String): Intent {
    installQQ()
    val answer = Answer()
    share(js(json), answer)
    // Drains work posted to the main looper before the promise and the started activity are
    // checked.
    ShadowLooper.idleMainLooper()
    assertTrue(answer.settled)
    // QQ's share is started for a result, and that result is what the events test later feeds
    // back.
    return shadowOf(controller.get()).nextStartedActivityForResult.intent
  }

  /**
   * Reads the launch extras under the given keys, in order; a missing key gives null.
   */
  private fun Intent.params(vararg keys: String) = keys.map { extras!!.get(it) }

  @Test
  fun checksRejectWithTheFirstFailureAndIsQQSupportedAnswersTheSame() {
    assertEquals("UNINSTALL", answer(module::checkQQSupported).code)
    assertEquals(false, answer(module::isQQSupported).value)
    installQQ()
    val supported = answer(module::checkQQSupported)
    assertTrue(supported.settled && supported.code == null)
    assertEquals(true, answer(module::isQQSupported).value)
    // QQ is still installed here, so the NOT_INIT answer shows that the module's own
    // initialisation check comes before the install check.
    module.invalidate()
    assertEquals("NOT_INIT", answer(module::checkQQSupported).code)
  }

  @Test
  fun sharesLaunchQQWithTheParamsThatTheModuleBuilds() {
    var intent = share(module::shareToQQ,
      """{"title":"T","description":"D","targetURL":"https://t","imageURL":"https://i"}""")
    assertEquals(Tencent.ACTION_SHARE_TO_QQ, intent.action)
    // A default share has req_type 1, the app id and app name that the module supplies, and cflag
    // 2; the image share below uses req_type 5.
    assertEquals(listOf("100000000", 1, "T", "D", "https://t", "https://i", "弦圈", 2),
      intent.params("appId", "req_type", "title", "summary", "targetUrl", "imageUrl", "appName", "cflag"))
    intent = share(module::shareImageToQQ, """{"imageLocalURL":"/a.png"}""")
    assertEquals(listOf(5, "/a.png", 2), intent.params("req_type", "imageLocalUrl", "cflag"))
    intent = share(module::shareToQQZone, """{"title":"T","imageURL":"https://i"}""")
    assertEquals(Tencent.ACTION_SHARE_TO_QZONE, intent.action)
    // The QZone share uses cflag 1 and wraps its single image URL in a list.
    assertEquals(listOf(1, "T", arrayListOf("https://i"), 1), intent.params("req_type", "title", "imageUrl", "cflag"))
  }

  @Test
  fun publishToQQZonePublishesTheLocalImageList() {
    val intent = share(module::publishToQQZone, """{"content":"C","localImageList":["/a.png","/b.png"]}""")
    assertEquals(Tencent.ACTION_PUBLISH_TO_QZONE, intent.action)
    // A publish uses req_type 3 and passes the local image paths under imageUrl, keeping their
    // order.
    assertEquals(listOf(3, "C", arrayListOf("/a.png", "/b.png")), intent.params("req_type", "summary", "imageUrl"))
  }

  @Test
  fun qqsAnswerReachesJavaScriptAsAQQRespEvent() {
    val intent = share(module::shareToQQ, """{"title":"T"}""")
    // One result per code, in this order: OK, cancelled, and a user-defined code that the module
    // treats as a failure.
    for (resultCode in listOf(Activity.RESULT_OK, Activity.RESULT_CANCELED, Activity.RESULT_FIRST_USER)) {
      shadowOf(controller.get()).receiveResult(intent, resultCode, Intent())
    }
    // events() reads the ReactNativeJS log, so the three emits come back in the order the results
    // arrived.
    val (ok, cancelled, failed) = events()
    // A success carries QQ's response type and code 100; a cancel gives errCode 201, and any other
    // result gives errCode 200.
    assertTrue(ok, ok.startsWith("emit [QQ_Resp, ") && ok.contains("type=QQShareResponse") && ok.contains("Code=100"))
    assertTrue(cancelled, cancelled.contains("errCode=201"))
    assertTrue(failed, failed.contains("errCode=200"))
  }
}
