/*
 * Exposes two JavaScript calls for APK files in the shared Downloads directory. checkAPK reads an
 * archive's label, package name and version name, and openAPK hands the archive to the system
 * installer. Both pass the caller's file name through downloadsFile first.
 */
package com.lorlelix

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment

import androidx.core.content.FileProvider

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.module.annotations.ReactModule

import java.io.File

@ReactModule(name = LorleLixModule.NAME)
class LorleLixModule(reactContext: ReactApplicationContext) : NativeLorleLixSpec(reactContext) {

  override fun getName(): String {
    return NAME
  }

  /**
   * This never rejects. A rejected path, an unreadable archive, or a null application info or
   * version name (the !! checks throw) all resolve null, so JavaScript must treat null as "not a
   * usable APK".
   */
  override fun checkAPK(fileName: String, promise: Promise) {
    val pm = this.reactApplicationContext.packageManager
    try {
      val savedAppPath = downloadsFile(fileName).path

      val packageInfo = pm.getPackageArchiveInfo(savedAppPath, PackageManager.GET_ACTIVITIES)

      if (packageInfo != null) {
        val appInfo = packageInfo.applicationInfo

        val versionName = packageInfo.versionName

        val appName = pm.getApplicationLabel(appInfo!!)

        val packageName = appInfo.packageName

        val resultMap: WritableMap = WritableNativeMap()
        resultMap.putString("appName", appName.toString())
        resultMap.putString("packageName", packageName)
        resultMap.putString("versionName", versionName!!)

        promise.resolve(resultMap)
      } else {
        promise.resolve(null)
      }
    } catch (e: Exception) {
      promise.resolve(null)
    }
  }

  override fun openAPK(fileName: String, promise: Promise) {
    try {
      val file = downloadsFile(fileName)
      val intent = Intent(Intent.ACTION_VIEW)
      intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

      // The authority must match a FileProvider declared in the manifest and the file must lie in
      // its configured paths; otherwise getUriForFile throws and the promise rejects.
      val uri = FileProvider.getUriForFile(this.reactApplicationContext,
        this.reactApplicationContext.packageName + ".fileprovider", file)

      intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
      intent.setDataAndType(uri, "application/vnd.android.package-archive")

      this.reactApplicationContext.startActivity(intent)
      // This resolves once the installer activity is started, not when installation finishes.
      promise.resolve(null)

    } catch (e: Exception) {
      promise.reject(e)
    }
  }


  /**
   * Canonical paths collapse ".." before the prefix test, and the trailing separator stops sibling
   * folders from matching. With base .../Download, "../Download2/a.apk" becomes
   * .../Download2/a.apk, which lacks the ".../Download/" prefix and is rejected. "." is rejected
   * too, because it resolves to the base itself.
   */
  private fun downloadsFile(fileName: String): File {
    val base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).canonicalFile
    val file = File(base, fileName).canonicalFile
    if (!file.path.startsWith(base.path + File.separator)) {
      throw IllegalArgumentException("File is outside the downloads directory")
    }
    return file
  }

  companion object {
    const val NAME = "LorleLix"
  }
}
