/*
 * Stand-in for the hot-update library's "Pushy" module, which is outside code that can't run here:
 * a small working replacement. State lives in SharedPreferences and in files under downloadRootDir.
 * A download fetches updateUrl and unzips it into downloadRootDir/<hash>; diff patches are not
 * applied, so the two patch downloads unzip a whole bundle too. Calls run on React Native's module
 * thread, so downloads block the call.
 *
 * A switch (setNeedUpdate, reloadUpdate) makes hash the current version and keeps the one before
 * it. The next start runs it as the first time; if that start is not confirmed with markSuccess,
 * the start after it rolls back to the version before and records the hash in rolledBackVersion.
 */
package cn.velrezo.modules.update

import android.content.Context
import android.content.Intent

import androidx.core.content.FileProvider

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil

import java.io.File
import java.net.URL
import java.util.zip.ZipInputStream

open class PushyModule(reactContext: ReactApplicationContext) : NativePushySpec(reactContext) {

  private val prefs = reactContext.getSharedPreferences("pushy", Context.MODE_PRIVATE)
  private val downloadRootDir = File(reactContext.filesDir, "_update")

  override fun initialize() {
    super.initialize()
    if (!prefs.getBoolean(FIRST_TIME, false)) {
      return
    }
    if (!prefs.getBoolean(FIRST_LOADED, false)) {
      prefs.edit().putBoolean(FIRST_LOADED, true).apply()
      return
    }
    prefs.edit()
      .putString(ROLLED_BACK_VERSION, prefs.getString(CURRENT_VERSION, null))
      .putString(CURRENT_VERSION, prefs.getString(LAST_VERSION, null))
      .remove(LAST_VERSION).remove(FIRST_TIME).remove(FIRST_LOADED)
      .apply()
  }

  override fun getTypedExportedConstants(): Map<String, Any?> {
    val packageInfo = reactApplicationContext.packageManager
      .getPackageInfo(reactApplicationContext.packageName, 0)
    val currentVersion = prefs.getString(CURRENT_VERSION, null)
    return mapOf(
      "buildTime" to packageInfo.lastUpdateTime.toString(),
      "currentVersion" to currentVersion,
      "downloadRootDir" to downloadRootDir.path,
      "isFirstTime" to prefs.getBoolean(FIRST_TIME, false),
      "isUsingBundleUrl" to (currentVersion != null),
      "packageVersion" to packageInfo.versionName,
      "rolledBackVersion" to prefs.getString(ROLLED_BACK_VERSION, null),
      "uuid" to prefs.getString(UUID, null)
    )
  }

  override fun downloadFullUpdate(options: ReadableMap, promise: Promise) {
    downloadAndUnzip(options, promise)
  }

  override fun downloadPatchFromPackage(options: ReadableMap, promise: Promise) {
    downloadAndUnzip(options, promise)
  }

  override fun downloadPatchFromPpk(options: ReadableMap, promise: Promise) {
    downloadAndUnzip(options, promise)
  }

  private fun downloadAndUnzip(options: ReadableMap, promise: Promise) {
    try {
      val dir = File(downloadRootDir, options.getString("hash")!!)
      ZipInputStream(URL(options.getString("updateUrl")).openStream()).use { zip ->
        for (entry in generateSequence { zip.nextEntry }) {
          val file = File(dir, entry.name)
          if (entry.isDirectory) {
            file.mkdirs()
          } else {
            file.parentFile!!.mkdirs()
            file.outputStream().use { zip.copyTo(it) }
          }
        }
      }
      promise.resolve(null)
    } catch (e: Exception) {
      promise.reject(e)
    }
  }

  override fun setNeedUpdate(options: ReadableMap, promise: Promise) {
    switchVersion(options.getString("hash")!!)
    promise.resolve(null)
  }

  override fun reloadUpdate(options: ReadableMap, promise: Promise) {
    switchVersion(options.getString("hash")!!)
    UiThreadUtil.runOnUiThread {
      currentActivity?.recreate()
    }
    promise.resolve(null)
  }

  private fun switchVersion(hash: String) {
    prefs.edit()
      .putString(LAST_VERSION, prefs.getString(CURRENT_VERSION, null))
      .putString(CURRENT_VERSION, hash)
      .putBoolean(FIRST_TIME, true)
      .remove(FIRST_LOADED)
      .apply()
  }

  override fun markSuccess(promise: Promise) {
    prefs.edit().remove(FIRST_TIME).remove(FIRST_LOADED).remove(LAST_VERSION).apply()
    promise.resolve(null)
  }

  override fun setUuid(uuid: String, promise: Promise) {
    prefs.edit().putString(UUID, uuid).apply()
    promise.resolve(null)
  }

  override fun setLocalHashInfo(hash: String, info: String, promise: Promise) {
    prefs.edit().putString(HASH_INFO + hash, info).apply()
    promise.resolve(null)
  }

  override fun getLocalHashInfo(hash: String, promise: Promise) {
    promise.resolve(prefs.getString(HASH_INFO + hash, null))
  }

  /** Downloads url into downloadRootDir/<hash>.apk and starts the installer on it. */
  override fun downloadAndInstallApk(options: ReadableMap, promise: Promise) {
    try {
      val apk = File(downloadRootDir, options.getString("hash") + ".apk")
      downloadRootDir.mkdirs()
      URL(options.getString("url")).openStream().use { input -> apk.outputStream().use { input.copyTo(it) } }
      val uri = FileProvider.getUriForFile(reactApplicationContext,
        reactApplicationContext.packageName + ".fileprovider", apk)
      val intent = Intent(Intent.ACTION_VIEW)
      intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
      intent.setDataAndType(uri, "application/vnd.android.package-archive")
      reactApplicationContext.startActivity(intent)
      promise.resolve(null)
    } catch (e: Exception) {
      promise.reject(e)
    }
  }

  // React Native's event emitter contract; the module sends no events.
  override fun addListener(eventName: String) {}

  override fun removeListeners(count: Double) {}

  companion object {
    private const val UUID = "uuid"
    private const val CURRENT_VERSION = "currentVersion"
    private const val LAST_VERSION = "lastVersion"
    private const val ROLLED_BACK_VERSION = "rolledBackVersion"
    private const val FIRST_TIME = "isFirstTime"
    private const val FIRST_LOADED = "firstLoaded"
    private const val HASH_INFO = "hashInfo_"
  }
}
