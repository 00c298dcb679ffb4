/*
 * Handles the later button of the kind-1 dialog, whose buttons never dismiss it. It logs the same
 * isEnabled-dependent analytics event with the dialog kind, removes the entry's download task when
 * a download manager exists, and then closes the app.
 */
package app.update.dialog;

import android.view.View;

import com.talmetec.events.AnalyticsEvents;

import app.strings.StringDecoder;
import app.strings.TextDecoder;

import java.util.HashMap;
import java.util.Map;

public class ExitClickListener implements View.OnClickListener {
    public final UpdateDialogRunnable runnable;
    public final int type;

    public ExitClickListener(UpdateDialogRunnable runnable, int type) {
        this.runnable = runnable;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> params = new HashMap<>();
        String eventName;
        if (runnable.entry.isEnabled()) {
            params.put(TextDecoder.decode(new byte[]{}, 186), type);

            eventName = TextDecoder.decode(new byte[]{}, 48);
        } else {
            params.put(StringDecoder.decode(new byte[]{}, 214), type);

            eventName = StringDecoder.decode(new byte[]{}, 79);
        }
        AnalyticsEvents.trackEventWithParams(eventName, params);
        if (runnable.updateDialog.downloadManager != null) {
            runnable.updateDialog.downloadManager.removeTask(runnable.entry.getUrl());
        }
        // The activity is finished and the process then exits with status 0, so declining this
        // kind of update leaves nothing of the app running.
        runnable.activity.finish();
        System.exit(0);
    }
}
