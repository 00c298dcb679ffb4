/*
 * Callback that receives an ad configuration together with app and device information.
 */
package app.listener;

import app.config.AdConfig;
import app.config.AppInfo;

public interface ResultListener {

    void onResult(AdConfig adConfig, AppInfo appInfo);

}
