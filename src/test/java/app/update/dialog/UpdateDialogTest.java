/*
 * Drives the shared UpdateDialog through handleUpdateInfo with a notice map and checks what its
 * buttons do. Each test starts from show, which builds a game activity, fills every ChannelEntry
 * key, turns NoticeConfig's clickable flag off, lets the main looper run for one second and
 * fetches the latest dialog. The TITLE entry picks the dialog kind: "2" gives the optional one and
 * "1" the forced one. Both update-now paths are expected to end in a
 * StringIndexOutOfBoundsException inside the download step, so the test asserts that exception.
 */
package app.update.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.game.unityhost.UnityGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;

import app.config3.NoticeConfig;

/** The update dialog: handleUpdateInfo with a notice map shows the forced or optional dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    private Dialog show(String kind) {
        Activity game = Robolectric.buildActivity(UnityGameActivity.class).setup().get();
        HashMap<String, String> notice = new HashMap<>();
        notice.put(ChannelEntry.APK_NAME, "game.apk");
        notice.put(ChannelEntry.DOWNLOAD_URL, "http://localhost/game.apk");
        notice.put(ChannelEntry.URL, "http://localhost/game.apk");
        notice.put(ChannelEntry.APK_VERSION, "2");
        notice.put(ChannelEntry.RANK, "0");
        notice.put(ChannelEntry.TITLE, kind);
        notice.put(ChannelEntry.LOGO, "New levels");
        // Set to false here so the later-button test can show that closing switches it back to
        // true.
        NoticeConfig.getInstance().setClickable(false);
        UpdateDialog.getSharedInstance().handleUpdateInfo(notice, game, true);
        // Runs the main-looper tasks due within one second, so anything handleUpdateInfo queued
        // has run before getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The LOGO entry carries the body text, and text_text must show it.
        assertEquals("New levels", ((TextView) dialog.findViewById(R.id.text_text)).getText().toString());
        return dialog;
    }

    @Test
    public void optionalUpdateLaterClosesTheDialog() {
        Dialog dialog = show("2");
        dialog.findViewById(R.id.button_update_later).performClick();
        // Drains the work queued by the click before checking that the dialog closed and
        // clickability came back.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(NoticeConfig.getInstance().clickable);
    }

    @Test
    public void forcedUpdateStartsTheDownloadWhichEndsAtTheHiddenFileName() {
        Dialog dialog = show("1");
        // update now -> the in-app download (rank 0) -> TaskManager.addTask, whose naming rests on a hidden separator
        assertThrows(StringIndexOutOfBoundsException.class, () -> dialog.findViewById(R.id.button_update_now).performClick());
        // The exception leaves the forced dialog still showing.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void updateNowDuringARunningDownloadGoesOnToTheDownload() {
        Dialog dialog = show("2");
        // a progress event of a running download marks the entry; its file is not there yet
        UpdateDialog.getSharedInstance().updateInfo.setSelected(true);
        assertThrows(StringIndexOutOfBoundsException.class, () -> dialog.findViewById(R.id.button_update_now).performClick());
    }
}
