package sdk.privacy.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

/** A dialog of the given layout and style, widthDp wide, in the middle of the screen. */
public class CenterDialog extends Dialog {

    public CenterDialog(Context context, float widthDp, int height, int layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout((int) (widthDp * context.getResources().getDisplayMetrics().density + 0.5f), height);
        }
    }
}
