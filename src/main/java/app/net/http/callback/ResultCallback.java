/*
 * Single-method callback through which an ad JSON payload is delivered.
 */
package app.net.http.callback;

import app.ads.json.AdJsonPayload;

public interface ResultCallback {
	void onResult(AdJsonPayload result);
}
