// Stand-in for React Native's ReactApplication: an Application that holds a ReactNativeHost.
package com.facebook.react

interface ReactApplication {
  val reactNativeHost: ReactNativeHost
}
