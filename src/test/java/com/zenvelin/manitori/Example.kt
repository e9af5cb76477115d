/*
 * Test helpers and a runner that play the JavaScript side. launchMain starts the app's launcher
 * activity with storage laid out as on a device, and fromJson turns JSON into the values the
 * bridge gives modules. Example reads module calls from system properties, invokes them by
 * reflection, and prints what comes back.
 */
package com.zenvelin.manitori

import android.content.Intent
import android.os.Environment

import androidx.core.content.FileProvider

import com.facebook.react.ReactActivity
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableNativeMap

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers

import java.io.File

/**
 * Launches the activity that the manifest names as the launcher, as the system does. Storage is
 * laid out as on a device first: Robolectric keeps Downloads outside external storage, and
 * FileProvider's static cache of its roots outlives an earlier run's folders.
 */
fun launchMain(): ActivityController<out ReactActivity> {
  val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
  ShadowEnvironment.setExternalStorageDirectory(downloads.parentFile!!.toPath())
  // sCache is FileProvider's private static map of path roots by authority; reflection is the only
  // way to empty it.
  ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
  val context = RuntimeEnvironment.getApplication()
  // Limiting the search to this app's package keeps resolveActivity inside its own manifest, and
  // the !! fails at once if no launcher activity is declared.
  val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
  val activity = context.packageManager.resolveActivity(intent, 0)!!.activityInfo
  @Suppress("UNCHECKED_CAST")
  val activityClass = Class.forName(activity.name) as Class<out ReactActivity>
  // setup() runs create, start, post-create, resume and visible in turn, so the delegate's
  // onCreate has run before any test asks for a module.
  return Robolectric.buildActivity(activityClass, intent).setup()
}

/** JavaScript's values as the bridge hands them to a module: objects become maps, arrays arrays. */
fun fromJson(value: Any?): Any? = when (value) {
  is JSONObject -> WritableNativeMap().also { map -> value.keys().forEach { map[it] = fromJson(value.get(it)) } }
  is JSONArray -> ReadableArray { ArrayList((0 until value.length()).map { fromJson(value.get(it)) }) }
  is Number -> value.toDouble()
  // JSONObject.NULL stands for JSON null and becomes Kotlin null.
  JSONObject.NULL -> null
  else -> value
}

/**
 * The README's start: plays the JavaScript side. It launches MainActivity, copies the files listed
 * in -Dfiles into Downloads, then runs each call of -Dcalls, a JSON array of
 * ["Module.method", arguments...], adding a Promise where the method takes one. It prints what each
 * call returned or its promise got, and the events sent to JavaScript.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
  @Test
  fun run() {
    val context = launchMain().get().reactActivityDelegate.currentReactContext!!
    val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    // An unset or empty files property gives no paths, and an empty piece left by a trailing comma
    // is skipped.
    for (path in System.getProperty("files", "").split(',').filter { it.isNotEmpty() }) {
      File(path).copyTo(File(downloads, File(path).name), true)
    }
    val calls = JSONArray(System.getProperty("calls", "[]"))
    for (i in 0 until calls.length()) {
      val call = calls.getJSONArray(i)
      // A name without a dot throws when destructured; in a name with more than one dot, only the
      // first two parts are used.
      val (moduleName, methodName) = call.getString(0).split('.')
      val module = context.getNativeModule(moduleName) ?: error("no module $moduleName")
      // The first public method with that name is taken, so overloads are not told apart by their
      // arguments.
      val method = module.javaClass.methods.first { it.name == methodName }
      val args = (1 until call.length()).map { fromJson(call.get(it)) }.toMutableList()
      // A Promise is added only when the method's last parameter is one; the JSON supplies all the
      // other arguments.
      if (method.parameterTypes.lastOrNull() == Promise::class.java) {
        args.add(object : Promise {
          override fun resolve(value: Any?) = println("${call.getString(0)} resolved: $value")
          override fun reject(code: String, message: String) = println("${call.getString(0)} rejected: $code $message")
          override fun reject(throwable: Throwable) = println("${call.getString(0)} rejected: $throwable")
        })
      }
      // Arguments must already fit the parameter types: 3 arrives as 3.0, a Double, so it matches
      // only a double or Object parameter, and invoke throws otherwise.
      val result = method.invoke(module, *args.toTypedArray())
      if (method.returnType != Void.TYPE) {
        println("${call.getString(0)} returned: $result")
      }
      // Runs whatever the call posted to the main thread before the next call starts, so effects
      // stay in call order.
      ShadowLooper.idleMainLooper()
    }
    // Events are read from the ReactNativeJS log once, after all the calls have run.
    ShadowLog.getLogsForTag("ReactNativeJS").forEach { println("event: ${it.msg}") }
  }
}
