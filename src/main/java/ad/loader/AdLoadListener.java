/*
 * Callback that receives a finished ad request's outcome: the parsed ads, or an error description.
 */
package ad.loader;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import ad.result.AdErrorInfo;

import java.util.List;

public interface AdLoadListener {
    void onLoadFailed(AdErrorInfo error);

    void onAdsLoaded(List<BaseAdInfo> ads);
}
