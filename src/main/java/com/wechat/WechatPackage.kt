/*
 * Exposes WechatModule to React Native. getModule builds the module when asked for it by name, and
 * the info provider declares it as a TurboModule that is created lazily and does not override an
 * existing module.
 */
package com.wechat

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class WechatPackage : BaseReactPackage() {
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
      // Any other name yields null, so this package supplies only the Wechat module.
      return if (name == WechatModule.NAME) {
          WechatModule(reactContext)
      } else {
        null
      }
    }

    override fun getReactModuleInfoProvider() = ReactModuleInfoProvider {
      val moduleInfos: MutableMap<String, ReactModuleInfo> = HashMap()
      moduleInfos[WechatModule.NAME] = ReactModuleInfo(
        WechatModule.NAME,
        WechatModule.NAME,
        false,  // canOverrideExistingModule
        false,  // needsEagerInit
        false,  // isCXXModule
        true // isTurboModule
      )
      moduleInfos
    }
}
