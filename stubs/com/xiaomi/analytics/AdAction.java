// Stand-in for the Xiaomi analytics ad action (com.xiaomi.analytics.AdAction): an action of one ad
// event, with the ad's monitor urls.
package com.xiaomi.analytics;

import java.util.ArrayList;
import java.util.List;

public class AdAction extends Action {
    public final String placementId;
    public final String event;
    public final List<String> adMonitors = new ArrayList<>();

    public AdAction(String placementId, String event) {
        this.placementId = placementId;
        this.event = event;
    }

    public AdAction addAdMonitor(List<String> urls) {
        if (urls != null) {
            adMonitors.addAll(urls);
        }
        return this;
    }

    @Override
    public String toString() {
        return "AdAction[" + placementId + "," + event + "," + adMonitors + "]" + params;
    }
}
