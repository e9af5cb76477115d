/*
 * Registers QqModule with React Native the same way the LorleLix package does. getModule creates
 * the module only for NAME, and the provider lists one lazily created TurboModule entry under that
 * name.
 */
package com.qq

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

import java.util.HashMap

class QqPackage : BaseReactPackage() {
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
    return if (name == QqModule.NAME) {
      QqModule(reactContext)
    } else {
      null
    }
  }

  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
    return ReactModuleInfoProvider {
      val moduleInfos: MutableMap<String, ReactModuleInfo> = HashMap()
      // The key and both names reuse QqModule.NAME, which keeps them in step with the name
      // getModule checks.
      moduleInfos[QqModule.NAME] = ReactModuleInfo(
        QqModule.NAME,
        QqModule.NAME,
        false,  // canOverrideExistingModule
        false,  // needsEagerInit
        false,  // isCxxModule
        true // isTurboModule
      )
      moduleInfos
    }
  }
}
