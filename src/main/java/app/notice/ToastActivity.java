package app.notice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.Toast;

import com.app.R;

/** Activity base of the register screens: handler, progress dialog, toasts, the delayed input hints and the result callback. */
public class ToastActivity extends Activity {

    /** Told the registered account; set by whoever opens a register screen. */
    public static Callback callback;

    public Handler handler;
    public ProgressDialog progressDialog;
    /** Results of the ID-number check of the last ID field (RegisterActivity, SignUpActivity). */
    public String idCheckResult;
    public String signUpIdCheckResult;

    public Runnable accountCheckTask = new Runnable() {
        @Override
        public void run() {
            showToast(getString(R.string.hint_account));
        }
    };
    public Runnable passwordMismatchTask = new Runnable() {
        @Override
        public void run() {
            showToast(getString(R.string.hint_password_mismatch));
        }
    };
    public Runnable codeCheckTask = new Runnable() {
        @Override
        public void run() {
            showToast(idCheckResult);
        }
    };
    public Runnable firstRunnable = accountCheckTask;
    public Runnable secondRunnable = passwordMismatchTask;
    public Runnable signUpIdCheckTask = new Runnable() {
        @Override
        public void run() {
            showToast(signUpIdCheckResult);
        }
    };

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public interface Callback {
        void onRegistered(String account);

        void onSuccess(String account);
    }
}
