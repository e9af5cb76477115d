/*
 * Sets up the app process for React Native: the host built here serves the native modules of four
 * packages, and start-up loads the new-architecture entry point only when the build flag enables
 * it.
 */
package com.zenvelin.manitori

import android.app.Application

import cn.velrezo.modules.update.PushyPackage
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.lorlelix.LorleLixPackage
import com.qq.QqPackage
import com.wechat.WechatPackage

class MainApplication : Application(), ReactApplication {

  override val reactNativeHost: ReactNativeHost = object : ReactNativeHost(this) {
    override fun getPackages(): List<ReactPackage> =
      listOf(LorleLixPackage(), QqPackage(), WechatPackage(), PushyPackage())
  }

  override fun onCreate() {
    super.onCreate()
    if (BuildConfig.IS_NEW_ARCHITECTURE_ENABLED) {
      DefaultNewArchitectureEntryPoint.load()
    }
  }
}
