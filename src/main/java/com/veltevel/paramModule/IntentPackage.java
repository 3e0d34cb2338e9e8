/*
 * Hands the React Native host its native modules.
 */
package com.veltevel.paramModule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Registers IntentModule with the React Native host.
 */
public class IntentPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a new IntentModule bound to the given context.
        return Collections.<NativeModule>singletonList(new IntentModule(reactContext));
    }
}
