/*
 * Covers AgreementActivity as started by PermissionRequester, and its onClick answers. The first
 * test checks that request starts the activity by class name, and that building it from that
 * intent throws StringIndexOutOfBoundsException in onCreate. The second test builds activities
 * without setup and calls onClick with plain views whose tag picks the action: tag 2 accepts and
 * tag 1 closes. Both clicks write to the requester's accepted flag and to the test callback, which
 * records "accept" and "close" in order.
 */
package com.ralmevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.game.unityhost.UnityGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import analytics.upload.UpdateConfig;
import sdk.privacy.PermissionRequester;

/** The agreement screen: opened by PermissionRequester, its answer goes to the requester's callback. */
@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

    /**
     * Filled by the callback below; the last assertion reads both answers in the order they came.
     */
    private final List<String> answers = new ArrayList<>();
    private final PermissionRequester.Callback callback = new PermissionRequester.Callback() {
        @Override
        public void onAccept() {
            answers.add("accept");
        }

        @Override
        public void onClose() {
            answers.add("close");
        }
    };

    @Test
    public void agreementScreenOpensAndEndsAtItsHiddenLinkColour() {
        Activity game = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
        PermissionRequester.get(game).request(game, callback);
        // request opens the screen with startActivity, which the shadow records instead of
        // launching.
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), opened.getComponent().getClassName());
        // the agreement text's link colours are hidden strings: Color.parseColor("") stops onCreate
        assertThrows(StringIndexOutOfBoundsException.class, () -> Robolectric.buildActivity(AgreementActivity.class, opened).setup());
    }

    @Test
    public void agreeAcceptsAndCloseResetsByLevel() {
        // Only created, not set up, so onCreate never runs the colour parsing and onClick can be
        // called directly.
        AgreementActivity screen = Robolectric.buildActivity(AgreementActivity.class).get();
        PermissionRequester requester = PermissionRequester.get(screen);
        // The callback field is set directly, since no request is made in this test.
        requester.callback = callback;
        View agree = new View(screen);
        agree.setTag(2);
        screen.onClick(agree);
        assertTrue(requester.accepted);
        assertTrue(screen.isFinishing());

        // level 1: closing needs no confirm step -> consent reset, onClose, finish
        UpdateConfig.getShared().versionCode = 1;
        try {
            AgreementActivity second = Robolectric.buildActivity(AgreementActivity.class).get();
            View close = new View(second);
            close.setTag(1);
            second.onClick(close);
            // The second activity reaches the same requester, so closing clears the flag the first
            // click set.
            assertFalse(requester.accepted);
            assertTrue(second.isFinishing());
        } finally {
            UpdateConfig.getShared().versionCode = -1;
        }
        assertEquals("[accept, close]", answers.toString());
    }
}
