/*
 * Acts as a single shared ResultCallback that checks the device's network before it queues an ad
 * payload. onResult refreshes the network state. If the network is not ready, it reports a failure
 * to the payload's listener and stops. Otherwise it checks whether Wi-Fi or 4G is allowed, but
 * only logs a warning when neither is, and then hands the payload to its AdRequestQueue.
 * Exceptions are logged and swallowed.
 */
package app.net.http.callback;

import android.content.Context;

import com.miui.zeus.mimo.sdk.utils.network.AdNetType;

import app.util.SdkContext;
import app.sdk.support.Logger2;
import app.ads.util.NetUtils;
import ad.loader.AdRequestQueue;
import app.ads.json.AdJsonPayload;
import ad.result.AdErrorInfo;

public class NetworkChecker implements ResultCallback {
	/**
	 * Belongs to the instance, so every payload that passes the check shares one queue.
	 */
	public AdRequestQueue adLoader = new AdRequestQueue();
	public static NetworkChecker instance;

	public static ResultCallback getInstance() {
		// Checks again inside the lock, so threads that both see null on the first call still
		// create only one instance.
		if (instance == null) {
			synchronized (NetworkChecker.class) {
				if (instance == null) {
					instance = new NetworkChecker();
				}
			}
		}
		return instance;
	}

	@Override
	public void onResult(AdJsonPayload payload) {
		Logger2.debug(
				iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2.i1i111iI(new byte[] {}, 246),
				iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.i1i111iI.i1i111iI(new byte[] {}, 95));
		try {
			Context context = SdkContext.getContext();
			boolean isNetReady = NetUtils.refreshNetState(context);
			if (!isNetReady) {
				Logger2.info(
						iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.i1i111iI.i1i111iI(new byte[] {}, 180),
						iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2.i1i111iI(new byte[] {}, 53));
				AdErrorInfo errorInfo = new AdErrorInfo();
				errorInfo.setMessage(
						iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2.i1i111iI(new byte[] {}, 119));
				// In this case the payload is never queued.
				payload.listener.onLoadFailed(errorInfo);
				return;
			}

			boolean netAllowed = NetUtils.isAllowed(context, AdNetType.NETWORK_WIFI.value())
					|| NetUtils.isAllowed(context, AdNetType.NETWORK_4G.value());
			// This only logs; the payload is still submitted below.
			if (!netAllowed) {
				Logger2.warn(
						iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2.i1i111iI(new byte[] {}, 235),
						iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2.i1i111iI(new byte[] {}, 195));
			}
			Logger2.debug(
					iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2.i1i111iI(new byte[] {}, 84),
					iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2.i1i111iI(new byte[] {}, 43));

			adLoader.submitRequest(payload);

		} catch (Exception e) {
			Logger2.error(
					iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2.i1i111iI(new byte[] {}, 99),
					iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2.i1i111iI(new byte[] {}, 230), e);
		}
	}

}
