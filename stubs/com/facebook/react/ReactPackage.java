// Stand-in for React Native's ReactPackage: what an app lists in its ReactNativeHost.
package com.facebook.react;

/**
 * Empty here, while React Native's interface declares createNativeModules and createViewManagers.
 */
public interface ReactPackage {}
