/*
 * A PopupWindow whose dismiss can be sent to a listener instead of closing, depending on which
 * method called it. When the direct caller's name matches the decoded name and a listener is set,
 * only the listener is notified and the window stays open. In every other case, and always through
 * dismissSuper, the window closes normally.
 */
package ad.view.overlay;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import app.strings.StringDecoder2;

public class AdPopupWindow extends PopupWindow {

    public interface DismissListener {
        void onDismissed();
    }

    public DismissListener dismissListener;

    public AdPopupWindow(Context context) {
        super(context);
    }

    public AdPopupWindow(View contentView) {
        super(contentView);
    }

    /**
     * Closes the window without the caller check, so a listener can really close it after being
     * notified.
     */
    public final void dismissSuper() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // 按调用方的方法名拦截关闭，交给监听器处理；没有监听器时照常关闭
        StackTraceElement[] elements = new Exception().getStackTrace();
        // Element 0 is dismiss itself, so element 1 is the method that called dismiss.
        if (elements.length >= 2) {
            String name = elements[1].getMethodName();
            if (StringDecoder2.decode(new byte[]{}, 57).equals(name)) {
                if (dismissListener != null) {
                    dismissListener.onDismissed();
                    return;
                }
            }
        }
        dismissSuper();
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

}
