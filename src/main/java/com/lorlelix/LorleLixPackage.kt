/*
 * Registers LorleLixModule with React Native. getModule builds the module on request, and the info
 * provider describes it as a lazily created TurboModule under the same NAME.
 */
package com.lorlelix

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

import java.util.HashMap

class LorleLixPackage : BaseReactPackage() {
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
    // Only the exact NAME builds a module, and each matching call creates a new instance.
    return if (name == LorleLixModule.NAME) {
      LorleLixModule(reactContext)
    } else {
      null
    }
  }

  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
    return ReactModuleInfoProvider {
      val moduleInfos: MutableMap<String, ReactModuleInfo> = HashMap()
      moduleInfos[LorleLixModule.NAME] = ReactModuleInfo(
        LorleLixModule.NAME,
        LorleLixModule.NAME,
        false,  // canOverrideExistingModule
        false,  // needsEagerInit
        false,  // isCxxModule
        true // isTurboModule
      )
      moduleInfos
    }
  }
}
