/*
 * Submits a filled SignUpActivity form with the agree box unticked and follows the dialog that
 * asks for agreement. Pressing the dialog's positive button ticks agreeCheckBox and lets the
 * sign-up go on. The account then arrives at ToastActivity's onSuccess, not at onRegistered, and
 * the page finishes only after delayed main-looper work has run.
 */
package com.bellevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import app.notice.ToastActivity;

/** Sign up: without the agree box ticked the page asks first, then registers and tells the callback. */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    /**
     * Set only by onSuccess, so it stays null unless the sign-up completes.
     */
    private String signedUp;

    @Test
    public void signUpAsksForTheAgreeBoxThenRegisters() {
        ToastActivity.callback = new ToastActivity.Callback() {
            @Override
            public void onRegistered(String a) {
            }

            @Override
            public void onSuccess(String a) {
                signedUp = a;
            }
        };
        SignUpActivity screen = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        screen.accountField.setText("player3");
        screen.passwordField.setText("secret");
        screen.confirmPasswordField.setText("secret");
        screen.nicknameField.setText("Ace");
        screen.phoneField.setText("110101199003070011");
        screen.submitButton.performClick();
        // The first click does not register; it raises an alert dialog asking for the agreement.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.agreeCheckBox.isChecked());
        assertFalse(screen.isFinishing());
        // Two seconds of looper time run the delayed step that calls onSuccess and finishes the
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("player3", signedUp);
        assertTrue(screen.isFinishing());
    }
}
