/*
 * Stand-in for the hot-update library's package: hands out the replacement Pushy module.
 */
package cn.velrezo.modules.update

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class PushyPackage : BaseReactPackage() {
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
    return if (name == NativePushySpec.NAME) {
      PushyModule(reactContext)
    } else {
      null
    }
  }

  override fun getReactModuleInfoProvider() = ReactModuleInfoProvider {
    mapOf(NativePushySpec.NAME to ReactModuleInfo(
      NativePushySpec.NAME,
      NativePushySpec.NAME,
      false,  // canOverrideExistingModule
      false,  // needsEagerInit
      false,  // isCxxModule
      true // isTurboModule
    ))
  }
}
