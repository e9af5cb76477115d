/*
 * Robolectric tests of the launched MainActivity: how its React delegate is set up, how it handles
 * back on either side of Android 11, and that each package's module answers under its own name.
 */
package com.zenvelin.manitori

import android.os.Build

import com.facebook.react.bridge.NativeModule

import expo.modules.ReactActivityDelegateWrapper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  @Test
  fun startBuildsTheReactDelegateAndStartsTheHost() {
    val activity = launchMain().get()
    assertTrue(activity is MainActivity)
    val delegate = activity.reactActivityDelegate
    assertTrue(delegate is ReactActivityDelegateWrapper)
    assertEquals("main", delegate.mainComponentName)
    assertTrue(delegate.isFabricEnabled)
    // The React context's current activity is the launched activity itself.
    assertSame(activity, delegate.currentReactContext!!.currentActivity)
  }

  @Test
  fun backMovesTheTaskBackOnAndroid11AndBelowAndElseFinishes() {
    val activity = launchMain().get()
    val sdk = Build.VERSION.SDK_INT
    try {
      // SDK_INT is set to R, Android 11, and restored in finally so that later tests see the real
      // level.
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
      activity.onBackPressed()
      assertFalse(activity.isFinishing)
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
    }
    // With the real level restored, the test expects the finishing branch, so it relies on the
    // run's SDK being above R.
    activity.onBackPressed()
    assertTrue(activity.isFinishing)
  }

  @Test
  fun eachPackageHandsOutItsModuleByName() {
    val controller = launchMain()
    for (name in listOf("LorleLix", "Qq", "Wechat", "Pushy")) {
      assertEquals(name, controller.module<NativeModule>(name).name)
    }
  }
}
