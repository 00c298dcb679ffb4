/*
 * Host for ad views: it exposes its activity and binds a view labelled with an ad type string.
 */
package ad.manager;

import android.app.Activity;
import android.view.View;

public interface AdContainer {
    Activity getActivity();

    void bindView(View adView, String adType);
}
