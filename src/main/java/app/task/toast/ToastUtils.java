/*
 * Shows the given message as a short-duration Android toast.
 */
package app.task.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void show2(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
