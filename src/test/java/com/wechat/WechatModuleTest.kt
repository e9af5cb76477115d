/*
 * Robolectric tests of the WeChat module against the WeChat SDK. They cover support checks before
 * and after WeChat is installed and after destroy, registration of the app id and re-registration
 * on WeChat's refresh broadcast, the scene each share_type maps to, and the thumbnail size limit
 * and the rejection of non-images.
 */
package com.wechat

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.graphics.Bitmap

import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenvelin.manitori.Answer
import com.zenvelin.manitori.answer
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

import java.io.File
import java.io.IOException
import java.util.Random

@RunWith(RobolectricTestRunner::class)
class WechatModuleTest {
  private val app = RuntimeEnvironment.getApplication()

  /** WeChat as the SDK knows it: its package, signed with the certificate that the SDK checks. */
  private fun installWechat() {
    // Reads the SDK's own class file; ISO-8859-1 turns each byte into exactly one character, so
    // the regex sees the file's bytes unchanged.
    val sdkClass = WXAPIFactory::class.java.getResourceAsStream("WXApiImplComm.class")!!.readBytes()
    val certificate = Regex("308202eb[0-9a-f]+").find(String(sdkClass, Charsets.ISO_8859_1))!!.value
    shadowOf(app.packageManager).installPackage(PackageInfo().apply {
      packageName = "com.tencent.mm"
      // Signature takes the certificate as hex text, which is the form the regex found.
      signatures = arrayOf(Signature(certificate))
    })
  }

  /** The app ids that the SDK registered with WeChat, oldest first. */
  private fun registeredIds() = shadowOf(app).broadcastIntents
    .filter { it.action == "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER" }
    .map { it.getStringExtra("_mmessage_content")!!.substringAfter("appid=") }

  /**
   * Takes the oldest activity start not yet read, so each call returns the intent of the next
   * share.
   */
  private fun sent(): Intent = shadowOf(app).nextStartedActivity

  @Test
  fun checksFollowWechatsInstallAndAnswerNotInitAfterInvalidate() {
    var module: WechatModule = launchMain().module("Wechat")
    assertEquals("UNINSTALL", answer(module::checkWechatSupported).code)
    assertEquals(false, answer(module::isWechatSupported).value)
    installWechat()
    // A new activity and module are launched after the install, and only that module's checks are
    // expected to pass.
    val controller = launchMain()
    module = controller.module("Wechat")
    val supported = answer(module::checkWechatSupported)
    assertTrue(supported.settled && supported.code == null)
    assertEquals(true, answer(module::isWechatSupported).value)
    // Destroying the activity is enough to make the same module answer NOT_INIT.
    controller.destroy()
    assertEquals("NOT_INIT", answer(module::checkWechatSupported).code)
  }

  @Test
  fun startRegistersTheAppIdAndRegistersItAgainOnWechatsRefreshUntilInvalidated() {
    installWechat()
    val controller = launchMain()
    controller.module<WechatModule>("Wechat").registerWechat()
    val refresh = Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
    app.sendBroadcast(refresh)
    ShadowLooper.idleMainLooper()
    // The same id appears twice: once from registerWechat and once from the refresh broadcast.
    assertEquals(listOf("wx0000000000000000", "wx0000000000000000"), registeredIds())
    controller.destroy()
    app.sendBroadcast(refresh)
    ShadowLooper.idleMainLooper()
    // After destroy no receiver answers the refresh, so the count stays at two.
    assertEquals(2, registeredIds().size)
  }

  @Test
  fun sharesGoToTheSceneThatShareTypeNames() {
    installWechat()
    val module: WechatModule = launchMain().module("Wechat")
    val scenes = listOf(null, "session", "timeline", "favorite", "other").map { shareType ->
      val answer = Answer()
      // share_type is left out entirely for null, so the default is tested separately from an
      // unknown name.
      module.shareText(js("""{"text":"hi"${if (shareType == null) "" else ""","share_type":"$shareType""""}}"""), answer)
      assertTrue(answer.settled)
      val intent = sent()
      assertEquals("hi", intent.getStringExtra("_wxtextobject_text"))
      // A default of -1 marks an intent without a scene, which none of the expected values match.
      intent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1)
    }
    // A missing share_type and an unknown one both fall back to scene 0; timeline maps to 1 and
    // favorite to 2.
    assertEquals(listOf(0, 0, 1, 2, 0), scenes)
    module.shareWebpage(js("""{"webpageUrl":"https://w","title":"T","description":"D","share_type":"timeline"}"""), Answer())
    val intent = sent()
    assertEquals(listOf("https://w", "T", "D", 1), listOf("_wxwebpageobject_webpageUrl", "_wxobject_title",
      "_wxobject_description", "_wxapi_sendmessagetowx_req_scene").map { intent.extras!!.get(it) })
  }

  /**
   * Native graphics make Bitmap encode and decode real pixels, which the thumbnail size check
   * needs.
   */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  fun shareImageSendsAThumbnailOfAtMost32KBAndSharesRejectWhatIsNoImage() {
    installWechat()
    // A seeded generator makes the noise, and so the PNG, the same on every run; random pixels
    // hardly compress, so the source stays near 800×800×4 = 2,560,000 bytes, far above the limit.
    val random = Random(1)
    val pixels = IntArray(800 * 800) { random.nextInt() }
    val image = File(app.cacheDir, "noise.png")
    image.outputStream().use { Bitmap.createBitmap(pixels, 800, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    val answer = Answer()
    val module: WechatModule = launchMain().module("Wechat")
    module.shareImage(js("""{"imageUrl":"${image.toURI()}"}"""), answer)
    assertTrue(answer.settled)
    val thumbnail = sent().getByteArrayExtra("_wxobject_thumbdata")!!
    // size / 1024 rounds down, so anything up to 32 KB plus 1023 bytes passes; for example, 33,791
    // bytes gives 32.
    assertTrue("${thumbnail.size} bytes", thumbnail.isNotEmpty() && thumbnail.size / 1024 <= 32)
    val text = File(app.cacheDir, "note.png").apply { writeText("not an image") }.toURI()
    // A text file under a .png name must fail to decode both as the shared image and as a webpage
    // thumbnail, and each share must reject with an IOException.
    val rejected = listOf(Answer().also { module.shareImage(js("""{"imageUrl":"$text"}"""), it) },
      Answer().also { module.shareWebpage(js("""{"webpageUrl":"https://w","thumbUrl":"$text"}"""), it) })
    assertTrue(rejected.all { it.error is IOException })
  }
}
