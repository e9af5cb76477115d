/*
 * Robolectric tests of the Pushy update module inside a launched activity. They cover its
 * constants, version switching and rollback across activity restarts, per-hash info storage,
 * downloads unzipped into a folder named by hash, and the installer intent for an APK. Every
 * result is read through an Answer promise or the constants map.
 */
package cn.velrezo.modules.update

import android.content.Intent

import com.zenvelin.manitori.Answer
import com.zenvelin.manitori.js
import com.zenvelin.manitori.launchMain
import com.zenvelin.manitori.module

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class PushyModuleTest {
  private val controller = launchMain()

  /**
   * Looked up afresh on every call because controller.recreate() replaces the controller's
   * activity, so a module held from before would belong to the old activity rather than the
   * restarted one.
   */
  private fun pushy(): PushyModule = controller.module("Pushy")

  /**
   * Returns the constants for the given keys, in that order; a key the map lacks gives null.
   */
  private fun constants(vararg keys: String) = pushy().constants!!.let { constants -> keys.map { constants[it] } }

  @Test
  fun constantsComeFromThePackageAndTheModulesState() {
    pushy().setUuid("u1", Answer())
    pushy().setNeedUpdate(js("""{"hash":"h1"}"""), Answer())
    // setNeedUpdate switches without a restart, so isFirstTime stays true, and isUsingBundleUrl is
    // true because currentVersion is now set; packageVersion is the app's versionName.
    assertEquals(listOf("u1", "h1", true, true, "1.2.1", null),
      constants("uuid", "currentVersion", "isFirstTime", "isUsingBundleUrl", "packageVersion", "rolledBackVersion"))
    assertTrue(pushy().constants!!["downloadRootDir"].toString().startsWith(RuntimeEnvironment.getApplication().filesDir.path))
  }

  @Test
  fun constantsWithAnExtraOrAMissingKeyFailNamingTheKey() {
    val context = controller.get().reactActivityDelegate.currentReactContext!!
    val extra = object : PushyModule(context) {
      override fun getTypedExportedConstants() = super.getTypedExportedConstants() + ("extra" to 1)
    }
    val missing = object : PushyModule(context) {
      override fun getTypedExportedConstants() = super.getTypedExportedConstants() - "uuid"
    }
    // One module has a key too many and the other a key too few; each must throw an
    // IllegalStateException whose message names that key.
    for ((module, key) in listOf(extra to "extra", missing to "uuid")) {
      val error = assertThrows(IllegalStateException::class.java) { module.constants }
      assertTrue(error.message, error.message!!.contains(key))
    }
  }

  @Test
  fun aSwitchIsFirstTimeUntilMarkSuccessAndRollsBackIfItsStartIsNotConfirmed() {
    pushy().reloadUpdate(js("""{"hash":"h1"}"""), Answer())
    // Runs the activity recreate that reloadUpdate posted to the UI thread; that start is h1's
    // first, and it only marks the switch as loaded.
    ShadowLooper.idleMainLooper()
    pushy().markSuccess(Answer())
    controller.recreate()
    // markSuccess cleared the first-time flags before this restart, so h1 stays current and
    // nothing is rolled back.
    assertEquals(listOf("h1", false, null), constants("currentVersion", "isFirstTime", "rolledBackVersion"))
    pushy().reloadUpdate(js("""{"hash":"h2"}"""), Answer())
    ShadowLooper.idleMainLooper()
    assertEquals(listOf("h2", true), constants("currentVersion", "isFirstTime"))
    // h2's first start was never confirmed, so this second start rolls back to h1 and records h2
    // as the rolled-back version.
    controller.recreate()
    assertEquals(listOf("h1", false, "h2"), constants("currentVersion", "isFirstTime", "rolledBackVersion"))
  }

  @Test
  fun localHashInfoIsStoredByHash() {
    pushy().setLocalHashInfo("h1", """{"name":"1.0"}""", Answer())
    val stored = Answer()
    pushy().getLocalHashInfo("h1", stored)
    assertEquals("""{"name":"1.0"}""", stored.value)
    val other = Answer()
    pushy().getLocalHashInfo("h2", other)
    // An unknown hash still settles the promise, with null rather than a rejection.
    assertTrue(other.settled)
    assertNull(other.value)
  }

  @Test
  fun aDownloadUnzipsIntoItsHashOrRejects() {
    val zip = File(RuntimeEnvironment.getApplication().cacheDir, "update.zip")
    ZipOutputStream(zip.outputStream()).use {
      it.putNextEntry(ZipEntry("assets/index.bundle"))
      it.write("bundle".toByteArray())
    }
    val done = Answer()
    pushy().downloadFullUpdate(js("""{"updateUrl":"${zip.toURI()}","hash":"h1"}"""), done)
    assertTrue(done.settled)
    // Each zip entry lands at downloadRootDir/<hash>/<entry name>, here h1/assets/index.bundle.
    assertEquals("bundle", File(pushy().constants!!["downloadRootDir"].toString(), "h1/assets/index.bundle").readText())
    val failed = Answer()
    // A file URL with nothing behind it fails to open, and the promise is rejected with that
    // exception rather than with a code.
    pushy().downloadFullUpdate(js("""{"updateUrl":"${zip.toURI()}.missing","hash":"h2"}"""), failed)
    assertTrue(failed.error != null)
  }

  @Test
  fun downloadAndInstallApkStartsTheInstaller() {
    pushy().downloadAndInstallApk(js("""{"url":"${File("target/sample.apk").toURI()}","hash":"h1"}"""), Answer())
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, intent.action)
    // The APK is saved as downloadRootDir/<hash>.apk; the expected URI shows the provider serving
    // filesDir under the name files.
    assertEquals("content://com.zenvelin.manitori.fileprovider/files/_update/h1.apk", intent.data.toString())
    assertEquals("application/vnd.android.package-archive", intent.type)
  }
}
