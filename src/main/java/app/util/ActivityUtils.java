/*
 * Static helpers that check whether an Activity can still be used and find the Activity hosting a
 * view by walking up its parent chain.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewParent;

public class ActivityUtils {

	public static boolean isActivityGone(Activity activity) {
		return activity == null || activity.isFinishing() || activity.isDestroyed();
	}

	public static Activity findActivity(View view) {
		while (view != null) {
			Context context = view.getContext();
			if (context instanceof Activity) {
				return (Activity) context;
			}
			// The walk ends with null at the first parent that is not a View, such as the root.
			ViewParent parent = view.getParent();
			if (parent instanceof View) {
				view = (View) parent;
			} else {
				return null;
			}
		}
		return null;
	}

}
