// Stand-in for React Native's application interface (its runtime needs JNI libraries that do not
// load on the JVM, so React Native is a host here).
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
