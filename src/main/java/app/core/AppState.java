package app.core;

import android.view.View;

/** Click binding of the template video views. */
public class AppState {
    public static void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
