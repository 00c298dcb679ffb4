/*
 * Receives the SDK's interaction events for one shown template ad and forwards them to the request
 * it was built for. A show reports daily stats, and a click calls onClick. Render failures and
 * errors report a failure with the SDK codes, and dismissal posts a DismissRunnable to the UI
 * thread. The manager passed to the constructor is not kept.
 */
package ad.interstitial.fullscreen;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import ad.manager.AdRequest;
import ad.stats.DailyStats;
import app.device.LogUtils;
import app.device.MainHandler;
import app.strings.StringCipher;
import app.strings.StringDecoder;

public class TemplateInteractionListener implements MMTemplateAd.TemplateAdInteractionListener {

    /**
     * Also read by DismissRunnable to close and dismiss the ad.
     */
    public final AdRequest request;

    public TemplateInteractionListener(TemplateAdManager templateAdManager, AdRequest request) {
        this.request = request;
    }

    @Override
    public void onAdLoaded() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, 119), StringDecoder.decode(new byte[]{}, 19));
    }


    @Override
    public void onAdRenderFailed() {
        LogUtils.error(StringDecoder.decode(new byte[]{}, 98), StringCipher.decode(new byte[]{}, 245));
        request.reportFailure(StringCipher.decode(new byte[]{}, 103), StringCipher.decode(new byte[]{}, 196), "", "");
    }

    @Override
    public void onAdShow() {
        LogUtils.info(StringCipher.decode(new byte[]{}, 69), StringDecoder.decode(new byte[]{}, 195));
        DailyStats.reportAdInfo(request);
    }

    @Override
    public void onAdClicked() {
        LogUtils.info(StringDecoder.decode(new byte[]{}, 212), StringCipher.decode(new byte[]{}, 158));
        request.onClick();
    }

    @Override
    public void onAdDismissed() {
        LogUtils.info(StringCipher.decode(new byte[]{}, 160), StringCipher.decode(new byte[]{}, 106));
        // Closing and dismissing run on the UI thread through DismissRunnable, not on the thread
        // that delivers this callback.
        MainHandler.runOnUiThread(new DismissRunnable(this));
    }


    @Override
    public void onError(MMAdError mmAdError) {
        String log = StringCipher.decode(new byte[]{}, 51) + mmAdError.errorCode
                + StringCipher.decode(new byte[]{}, 190) + mmAdError.externalErrorCode
                + StringCipher.decode(new byte[]{}, 37) + mmAdError.errorMessage;
        LogUtils.error(StringDecoder.decode(new byte[]{}, 108), log);

        // Sends the SDK error code, with the external code and message joined into the detail
        // text.
        request.reportFailure(StringCipher.decode(new byte[]{}, 16), "", String.valueOf(mmAdError.errorCode), StringCipher.decode(new byte[]{}, 63) + mmAdError.externalErrorCode + StringDecoder.decode(new byte[]{}, 133) + mmAdError.errorMessage);
    }
}
