/*
 * Shared test helpers. Answer records how a promise settled, answer() runs a call that takes only
 * a promise, module() finds a native module in a launched activity's React context, and js() and
 * events() turn JSON into bridge input and read emitted events.
 */
package com.zenvelin.manitori

import com.facebook.react.ReactActivity
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap

import org.json.JSONObject
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

/** A promise that keeps what JavaScript would get. */
class Answer : Promise {
  var settled = false
  var value: Any? = null
  var code: String? = null
  var error: Throwable? = null

  override fun resolve(value: Any?) {
    settled = true
    this.value = value
  }

  /**
   * The message is dropped; the tests compare only the code.
   */
  override fun reject(code: String, message: String) {
    settled = true
    this.code = code
  }

  override fun reject(throwable: Throwable) {
    settled = true
    error = throwable
  }
}

/** Calls a bridge method that only takes a promise, and returns what the promise got. */
fun answer(call: (Promise) -> Unit) = Answer().also(call)

/** The module that the host serves under this name. */
@Suppress("UNCHECKED_CAST")
fun <T> ActivityController<out ReactActivity>.module(name: String): T =
  get().reactActivityDelegate.currentReactContext!!.getNativeModule(name) as T

/**
 * Only a JSON object is accepted: JSONObject throws on an array or on malformed text.
 */
fun js(json: String) = fromJson(JSONObject(json)) as ReadableMap

fun events(): List<String> = ShadowLog.getLogsForTag("ReactNativeJS").map { it.msg }

