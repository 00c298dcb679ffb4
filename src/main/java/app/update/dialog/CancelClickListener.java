/*
 * Handles the later button of the kind-2 dialog. It logs an analytics event with the dialog kind
 * as its value, and the event name and parameter key are both chosen by the entry's isEnabled
 * flag. It then removes any download task for the entry's URL and dismisses the dialog. For
 * dialogs built in UpdateDialogRunnable, that dismissal re-enables the notice config through the
 * dismiss listener set there.
 */
package app.update.dialog;

import android.app.Dialog;
import android.view.View;

import com.talmetec.events.AnalyticsEvents;

import app.strings.StringDecoder;
import app.strings.TextDecoder;

import java.util.HashMap;
import java.util.Map;

public class CancelClickListener implements View.OnClickListener {
    public final UpdateDialogRunnable runnable;
    public final int type;
    public final Dialog dialog;

    public CancelClickListener(UpdateDialogRunnable runnable, int type, Dialog dialog) {
        this.runnable = runnable;
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> params = new HashMap<>();
        String eventName;
        if (runnable.entry.isEnabled()) {
            params.put(StringDecoder.decode(new byte[]{}, 51), type);

            eventName = TextDecoder.decode(new byte[]{}, 94);
        } else {
            params.put(TextDecoder.decode(new byte[]{}, 205), type);

            eventName = TextDecoder.decode(new byte[]{}, 76);
        }
        AnalyticsEvents.trackEventWithParams(eventName, params);
        if (runnable.updateDialog.downloadManager != null) {
            runnable.updateDialog.downloadManager.removeTask(runnable.entry.getUrl());
        }
        dialog.dismiss();
    }
}
