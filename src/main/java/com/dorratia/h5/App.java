/*
 * Registers the application object with the SDK singleton right after the parent class finishes
 * its own startup.
 */
package com.dorratia.h5;

import com.caltetro.sdk.HtsdApplication;
import com.caltetro.sdk.HtsdOpenSDK;

public class App extends HtsdApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        HtsdOpenSDK.getInstance().onApplication(this,57);
    }
}
