package com.veltevel;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.veltevel.data.UserInfoStorage;
import com.veltevel.paramModule.IntentPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The manifest's application: storage is ready before any activity starts, and the React Native
 * host hands the app's native modules to the JS side.
 */
public class MainApplication extends Application implements ReactApplication {
    private static boolean debug;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(new IntentPackage());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        UserInfoStorage.init(this);
    }

    public static boolean isDebug() {
        return debug;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
