package sdk.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralmevio.AgreementActivity;

import app.util.ConsentState;

/** The user's consent to the agreement: opens AgreementActivity, keeps its answer and tells the callback. */
public class PermissionRequester {

    private static PermissionRequester instance;

    public Callback callback;
    public boolean accepted;

    public static synchronized PermissionRequester get(Context context) {
        if (instance == null) {
            instance = new PermissionRequester();
        }
        return instance;
    }

    /** Opens the agreement screen; its answer goes to the callback. */
    public void request(Activity activity, Callback callback) {
        this.callback = callback;
        activity.startActivity(new Intent(activity, AgreementActivity.class));
    }

    public void accept() {
        accepted = true;
        ConsentState.setConsent(true);
    }

    public void reset() {
        accepted = false;
        ConsentState.setConsent(false);
    }

    public interface Callback {
        void onAccept();

        void onClose();
    }
}
