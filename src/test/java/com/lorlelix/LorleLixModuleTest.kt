/*
 * Robolectric tests of the LorleLix module's APK handling in the public Downloads folder: checkAPK
 * reads an APK's name and version, openAPK hands the APK to the installer, and names that reach
 * outside Downloads are refused.
 */
package com.lorlelix

import android.content.Intent
import android.os.Environment

import com.zenvelin.manitori.Answer
import com.zenvelin.manitori.launchMain
import com.zenvelin.manitori.module

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import java.io.File

@RunWith(RobolectricTestRunner::class)
class LorleLixModuleTest {
  private val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
  private val module: LorleLixModule = launchMain().module("LorleLix")

  /**
   * Copies the sample APK from the build's target folder, overwriting any copy that an earlier
   * test left.
   */
  private fun download(file: File) = File("target/sample.apk").copyTo(file, true)

  @Test
  fun checkAPKReadsTheNameAndVersionOfAnApkInDownloads() {
    download(File(downloads, "sample.apk"))
    val answer = Answer()
    module.checkAPK("sample.apk", answer)
    // The expected values are the labels from the sample APK's own manifest.
    assertEquals(mapOf("appName" to "Sample App", "packageName" to "com.example.sample", "versionName" to "2.5.0"),
      answer.value)
  }

  @Test
  fun checkAPKResolvesNullForAMissingFileANameOutsideDownloadsAndAnEmptyName() {
    // Placed beside Downloads so that ../outside.apk names a real file, which must still resolve
    // null, just as a missing file and an empty name do.
    download(File(downloads.parentFile, "outside.apk"))
    for (name in listOf("missing.apk", "../outside.apk", "")) {
      val answer = Answer()
      module.checkAPK(name, answer)
      assertTrue(answer.settled)
      assertNull(answer.value)
    }
  }

  @Test
  fun openAPKStartsTheInstallerOnAContentUri() {
    download(File(downloads, "sample.apk"))
    val answer = Answer()
    module.openAPK("sample.apk", answer)
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, intent.action)
    assertEquals("application/vnd.android.package-archive", intent.type)
    assertEquals("content://com.zenvelin.manitori.fileprovider/external/Download/sample.apk", intent.data.toString())
    // Unlike Pushy's installer intent, this one also grants write permission on the URI.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION or
      Intent.FLAG_GRANT_WRITE_URI_PERMISSION, intent.flags)
    assertTrue(answer.settled)
    val outside = Answer()
    module.openAPK("../sample.apk", outside)
    // A name that leaves Downloads makes openAPK reject with an IllegalArgumentException, whereas
    // checkAPK resolves null for the same case.
    assertTrue(outside.error is IllegalArgumentException)
  }
}
