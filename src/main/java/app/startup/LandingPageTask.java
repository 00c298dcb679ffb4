/*
 * Startup task, run on the main thread, that initializes LandingPageSDK with the Application.
 */
package app.startup;

import android.app.Application;

import com.miui.zeus.landingpage.sdk.LandingPageSDK;

/**
 * 落地页sdk初始化
 */
public class LandingPageTask implements InitTask {
    @Override
    public boolean runsOnMainThread() {
        return true;
    }

    @Override
    public void init(Application app) {
        LandingPageSDK.init(app);
    }
}
