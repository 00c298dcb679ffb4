/*
 * Ties one loaded ad to a host view. bindView installs a click listener and posts an
 * ExposureChecker on a main-looper handler. When that checker reports the ad as shown, the current
 * launch activity is stored on the ad info, a VIEW event is tracked and the listener is told. A
 * click tracks a CLICK event, passes the ad info to the click reporter and then notifies the
 * listener. Events read mAdInfo at the moment they fire, so setAdInfo must run before the view is
 * shown or clicked. release destroys the click reporter and drops a still-queued exposure check.
 */
package ad.nativead.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;

import ad.click.launch.AdEventReporter;
import ad.view.overlay.ExposureChecker;
import app.ads.tracking.AdMonitor;
import app.support.ActivityTracker;
import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;
import app.sdk.support.Logger2;
import app.util.SdkContext;

/**
 * Native ad controller that handles display and interaction logic.
 * 
 * Responsibilities:
 * - Event tracking (impression, click)
 * - Click handling
 * - Exposure detection
 * - View binding
 */
public class NativeAdController {
    
    // View and listener
    public View mView;
    /**
     * May be null; every call into it below is null-checked first.
     */
    public NativeAd.NativeAdInteractionListener mInteractionListener;
    
    // Ad data
    public BaseAdInfo mAdInfo;
    
    // Event reporting
    public AdMonitor<BaseAdInfo> mEventReporter;
    /**
     * Built around mEventReporter, so click handling reports through the same monitor that tracks
     * VIEW and CLICK events.
     */
    public AdEventReporter<BaseAdInfo> mClickReporter;
    
    // Exposure detection
    public ExposureChecker mExposureChecker;
    
    // Main thread handler
    public Handler mMainHandler;
    
    /**
     * Creates a new NativeAdController.
     */
    public NativeAdController() {
        Context context = SdkContext.getContext();
        // One monitor per controller, created with the SDK-wide context and shared with the click
        // reporter on the next line.
        mEventReporter = new AdMonitor<>(context, ByteStringDecoder.decode(new byte[]{}, 243));
        mClickReporter = new AdEventReporter<>(context, mEventReporter);
        // Bound to the main looper so exposure checks run on the thread that owns the view.
        mMainHandler = new Handler(Looper.getMainLooper());
    }
    
    /**
     * Sets the ad info.
     */
    public void setAdInfo(BaseAdInfo adInfo) {
        this.mAdInfo = adInfo;
    }
    
    /**
     * Binds this controller to a view.
     */
    public void bindView(View view, NativeAd.NativeAdInteractionListener listener) {
        this.mView = view;
        this.mInteractionListener = listener;
        
        // Reads mView, so it has to follow the field assignment above; with a null view it returns
        // without binding anything.
        bindClickListener();
        
        mExposureChecker = new ExposureChecker(mMainHandler, view, new ExposureChecker.ExposureListener() {
            @Override
            public void onAdShow() {
                if (mAdInfo != null) {
                    // The launch activity is captured when the ad is actually shown, not when it
                    // is bound.
                    mAdInfo.setLaunchActivity(ActivityTracker.getInstance().getLaunchActivity());
                }
                dispatchShow();
            }
        });
        
        mMainHandler.removeCallbacks(mExposureChecker);
        // Posting starts the exposure check on the main thread; release removes it again if it has
        // not run yet.
        mMainHandler.post(mExposureChecker);
    }
    
    /**
     * Releases resources.
     */
    public void release() {
        if (mClickReporter != null) {
            // Destroys the click reporter built in the constructor.
            mClickReporter.destroy();
        }
        if (mExposureChecker != null) {
            mMainHandler.removeCallbacks(mExposureChecker);
        }
    }
    
    /**
     * Notifies the ad was shown.
     */
    public final void dispatchShow() {
        // Tracking comes before the listener callback, so the VIEW event is recorded even when no
        // listener is set.
        dispatchEvent(AdEvent.VIEW);
        if (mInteractionListener != null) {
            mInteractionListener.onAdShow();
        }
    }
    
    /**
     * Binds click listener to the view.
     */
    public final void bindClickListener() {
        if (mView == null) {
            return;
        }
        
        mView.requestFocus();
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order on click: track CLICK, hand the ad to the click reporter, then notify the
                // listener; mAdInfo is passed as is, even if null.
                dispatchEvent(AdEvent.CLICK);
                mClickReporter.handleClick(mAdInfo);
                if (mInteractionListener != null) {
                    mInteractionListener.onAdClick();
                }
            }
        });
    }
    
    /**
     * Dispatches an ad event.
     */
    public final void dispatchEvent(AdEvent event) {
        Logger2.debugJoined(StringDecoder2.decode(new byte[]{}, 99), new Object[0]);
        // The shared monitor receives the event together with whatever ad info is current at this
        // moment.
        mEventReporter.trackEventAsync(event, mAdInfo);
    }
}
