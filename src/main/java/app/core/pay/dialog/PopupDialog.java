/*
 * Builds a title-less dialog with three stacked buttons: the two pay-failure options and close,
 * all hidden at first. Each setter attaches a click listener and reveals its button, so only the
 * options a caller wires up appear.
 */
package app.core.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.app.R;

/** Offers the pay types again after a failed pay: option 11, option 10, close. */
public class PopupDialog extends Dialog {
    /**
     * Public so callers can reach them directly; being final, they are assigned once in the
     * constructor.
     */
    public final Button overlayButton, actionButton, closeButton;

    public PopupDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before setContentView, so it comes before the layout is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        overlayButton = addButton(root, R.string.pay_fail_option_11);
        actionButton = addButton(root, R.string.pay_fail_option_10);
        closeButton = addButton(root, R.string.pay_fail_close);
        setContentView(root);
    }

    private Button addButton(LinearLayout root, int text) {
        Button button = new Button(getContext());
        button.setText(text);
        // Stays hidden until bind runs, so an unwired option never shows.
        button.setVisibility(View.GONE);
        root.addView(button);
        return button;
    }

    private void bind(Button button, View.OnClickListener listener) {
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    public void setCloseListener(View.OnClickListener listener) {
        bind(closeButton, listener);
    }

    public void setOverlayListener(View.OnClickListener listener) {
        bind(overlayButton, listener);
    }

    public void setActionListener(View.OnClickListener listener) {
        bind(actionButton, listener);
    }
}
