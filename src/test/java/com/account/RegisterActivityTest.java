/*
 * Fills the RegisterActivity form, submits it, and checks what reaches ToastActivity's static
 * callback and when the page finishes. The helper fill installs a callback that copies the
 * registered account into registered, then sets the account, both password fields and the
 * invite-code field. The success test shows that finishing waits for delayed main-looper work and
 * does not happen on the click itself. The mismatch test expects the hint toast, then registers
 * the same account directly to prove the failed submit sent nothing.
 */
package com.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.notice.AppContext;
import app.notice.ToastActivity;

/** Register: the account goes to the account service, the callback is told, the page closes. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Set only by onRegistered. JUnit makes a new test instance per method, so it starts as null
     * in each test, and the mismatch test relies on that.
     */
    private String registered;

    private RegisterActivity fill(String account, String password, String again) {
        ToastActivity.callback = new ToastActivity.Callback() {
            @Override
            public void onRegistered(String a) {
                registered = a;
            }

            @Override
            public void onSuccess(String a) {
            }
        };
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        screen.accountField.setText(account);
        screen.passwordField.setText(password);
        screen.confirmPasswordField.setText(again);
        screen.inviteCodeField.setText("110101199003070011");
        return screen;
    }

    @Test
    public void registerTellsTheCallbackAndCloses() {
        RegisterActivity screen = fill("player1", "secret", "secret");
        screen.submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Right after the click the page is still open; finishing comes from a delayed step that
        // the one-second idle below runs.
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("player1", registered);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mismatchedPasswordsGiveTheHintAndSendNothing() {
        RegisterActivity screen = fill("player2", "secret", "other");
        screen.submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowToast.showedToast(screen.getString(com.app.R.string.hint_password_mismatch)));
        assertNull(registered);
        assertFalse(screen.isFinishing());
        // nothing reached the account service: the account is still free
        int[] code = {-1};
        AppContext.getInstance().register("player2", "secret", "", (c, msg, count) -> code[0] = c);
        assertEquals(0, code[0]);
    }
}
