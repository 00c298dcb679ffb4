/*
 * Ties a unit id to at most one AdRequest and passes lifecycle events to an optional Listener.
 * bind stamps the request with unit id, slot id and bound state only while none is held. destroy
 * removes the slot from AdController, resets the request to idle and drops both references. Each
 * notify method is a no-op without a listener.
 */
package ad.manager;

import com.nativebridge.NativeBridge;

public class AdSlot {
    public String unitId = "";
    public AdRequest request = null;
    public Listener listener = null;
    /**
     * Stays -1 unless set from outside; this class never assigns it.
     */
    public int adId = -1;
    /**
     * Set on the first loadIfNeeded and never reset here, so onResult fires at most once per slot,
     * even after destroy.
     */
    public boolean requested = false;

    public String getUnitId() {
        // The request's unit id gets this normalized form, while its slot id gets the raw unitId.
        return NativeBridge.normalizeId(this.unitId);
    }

    public void destroy() {
        AdController.obtain().removeHolder(this);
        AdRequest request = this.request;
        if (request != null) {
            request.setState(AdRequest.STATE_IDLE);
        }
        this.request = null;
        this.listener = null;
    }

    public void bind(AdRequest request) {
        // A second bind is ignored and the first request stays.
        if (this.request == null) {
            this.request = request;
            this.request.setUnitId(getUnitId());
            this.request.setSlotId(this.unitId);
            this.request.setState(AdRequest.STATE_BOUND);
        }
    }

    public interface Listener {
        void onClose();

        void onLoaded();

        void onRequest(AppContext bundle);

        void onResult(boolean loaded);

        void onClickRequest(AppContext bundle);

        void onReward();

        void onShow();

        void onVideoEnd();
    }

    public void notifyVideoEnd() {
        Listener listener = this.listener;
        if (listener != null) {
            listener.onVideoEnd();
        }
    }

    public void notifyReward() {
        Listener listener = this.listener;
        if (listener != null) {
            listener.onReward();
        }
    }

    public void notifyLoadRequest(AppContext bundle) {
        Listener listener = this.listener;
        if (listener != null) {
            listener.onRequest(bundle);
        }
    }

    public void notifyClickRequest(AppContext bundle) {
        Listener listener = this.listener;
        if (listener != null) {
            listener.onClickRequest(bundle);
        }
    }

    public void release() {
        destroy();
    }


    public void loadIfNeeded(AdRequest request) {
        if (!this.requested) {
            this.requested = true;
            // onLoaded fires before onResult; onResult(true) also follows when a request was
            // already bound earlier.
            if (request != null && this.request == null) {
                bind(request);
                Listener listener = this.listener;
                if (listener != null) {
                    listener.onLoaded();
                }
            }
            Listener listener = this.listener;
            if (listener != null) {
                listener.onResult(this.request != null);
            }
        }
    }

    /**
     * Unlike loadIfNeeded, ignores the requested flag and never calls onResult, so it can bind
     * whenever no request is held.
     */
    public void loadOnce(AdRequest request) {
        if (this.request == null && request != null) {
            bind(request);
            Listener listener = this.listener;
            if (listener != null) {
                listener.onLoaded();
            }
        }
    }

    public void notifyShow() {
        Listener listener = this.listener;
        if (listener != null) {
            listener.onShow();
        }
    }

    public AdRequest getRequest() {
        return this.request;
    }

    public int getAdId() {
        return this.adId;
    }

    public void close() {
        Listener listener = this.listener;
        if (listener != null) {
            // The listener is told before release clears it; after close the slot holds no
            // listener.
            listener.onClose();
        }
        release();
    }
}
