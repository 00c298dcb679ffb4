// Stand-in for the Xiaomi mediation ad SDK (com.xiaomi.ad.mediation): common part of the MMAd* loaders.
// Each loader hands its load on to the matching ad front of com.miui.zeus.mimo.sdk.
package com.xiaomi.ad.mediation;

import android.content.Context;

public abstract class MMAdBase {
    public final Context context;
    public final String placementId;
    public boolean created;

    protected MMAdBase(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void onCreate() {
        created = true;
    }
}
