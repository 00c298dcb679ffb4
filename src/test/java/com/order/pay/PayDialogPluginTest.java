/*
 * Tests PayDialogPlugin's pay dialogs, using the plugins TestPayPlugins.Pay10 and Pay11, and
 * AppState's pay-fail dialog. Buttons stands in for CustomDialog, so the plugin can wire its two
 * listeners without inflating a layout. TestPayPlugins.install puts both pay plugin classes in
 * place before a dialog is offered. Results come back as SessionConfig status codes: -2 from the
 * first showAd, and 2 to SdkManager's order listener when the pay-fail dialog is closed. After
 * PrefsUtils' prefs are cleared, showAd ends in Resources.NotFoundException.
 */
package com.order.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;

import com.game.unityhost.UnityGameActivity;
import com.gamesdk.GameSdk;
import com.jd.ad.sdk.ad.BaseSplashAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.core.pay.dialog.AppState;
import app.core.pay.dialog.PopupDialog;
import app.device.PrefsUtils;
import app.dialog.CustomDialog;
import app.dialog.SdkManager;
import app.dialog.SessionConfig;
import app.dialog.TestPayPlugins;

@RunWith(RobolectricTestRunner.class)
public class PayDialogPluginTest {

    /** CustomDialog finds its layout by a hidden name; this one only has the two buttons the plugin wires. */
    static class Buttons extends CustomDialog {
        Buttons(Context context) {
            super(context, 0, "");
        }

        /**
         * Overridden so no layout is looked up; two plain Views are all the plugin's dialogs need
         * to attach their listeners.
         */
        @Override
        public void initViews(Context context, int progress, String message) {
            positiveButton = new View(context);
            negativeButton = new View(context);
        }
    }

    @Test
    public void payDialogOffersPlugins11And10() throws Exception {
        UnityGameActivity activity = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
        PayDialogPlugin plugin = (PayDialogPlugin) Class.forName(PayDialogPlugin.class.getName()).newInstance();
        final List<SessionConfig> results = new ArrayList<>();
        plugin.setAdListener(results::add);
        SessionConfig order = new SessionConfig();
        order.setName("1");
        plugin.showAd(activity, order);
        // No idle runs before this read, so the -2 status reaches the listener during the showAd
        // call itself.
        assertEquals(-2, results.get(0).getStatusCode());

        Buttons dialog = new Buttons(activity);
        TestPayPlugins.install(TestPayPlugins.Pay10.class);
        TestPayPlugins.install(TestPayPlugins.Pay11.class);
        // With both plugins installed, each dialog variant accepts the order and sets the dialog's
        // positive and negative listeners.
        assertTrue(plugin.showPayDialog(dialog, order));
        assertTrue(plugin.showSecondaryPayDialog(dialog, order));
        // Only calls recorded after this point are counted, so earlier GameSdk calls in the run do
        // not skew the total.
        int before = GameSdk.calls.size();
        dialog.positiveListener.onClick(dialog.positiveButton);
        dialog.negativeListener.onClick(dialog.negativeButton);
        int submitted = 0;
        for (String line : GameSdk.calls.subList(before, GameSdk.calls.size())) {
            submitted += line.startsWith("submitOrder[") ? 1 : 0;
        }
        // One submitOrder per button: the positive and the negative button each submit the order.
        assertEquals(2, submitted);

        assertTrue(plugin.isAvailable(activity));
        PrefsUtils.prefs.edit().clear().commit(); // the dialog's layout setting and the pay maps share one hidden key
        try {
            plugin.showAd(activity, order);
            fail("the pay dialog's layout name is hidden");
        } catch (Resources.NotFoundException expected) {
        }
    }

    @Test
    public void payFailDialogClosesWithStatus2() throws Exception {
        UnityGameActivity activity = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
        TestPayPlugins.install(TestPayPlugins.Pay10.class);
        TestPayPlugins.install(TestPayPlugins.Pay11.class);
        final List<SessionConfig> heard = new ArrayList<>();
        // Collects the order with its final status; onPlugin is not needed here.
        SdkManager.getShared().setOrderListener(new SdkManager.OrderListener() {
            @Override
            public void onPlugin(BaseSplashAd plugin) {
            }

            @Override
            public void onOrder(SessionConfig order) {
                heard.add(order);
            }
        });
        SessionConfig order = new SessionConfig();
        order.setName("1");
        AppState.getInstance().showPayFailDialog(activity, order);
        PopupDialog dialog = (PopupDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Both extra buttons are visible, yet pressing close alone reports status 2 and dismisses
        // the dialog.
        assertEquals(View.VISIBLE, dialog.overlayButton.getVisibility());
        assertEquals(View.VISIBLE, dialog.actionButton.getVisibility());
        dialog.closeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, heard.get(0).getStatusCode());
        assertFalse(dialog.isShowing());
    }
}
