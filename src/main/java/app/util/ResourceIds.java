/*
 * Looks up Android resource identifiers by name. Most methods pass a resource type to
 * getResourceId, which asks the Resources of SdkContext's context for an identifier in that
 * context's package. getIntArrayByName instead reads a public static int[] field by reflection
 * from a class whose name starts with the package name.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import app.strings.AdLog;
import app.strings.StringDecoder2;

import java.lang.reflect.Field;

public class ResourceIds {

	public static int[] getIntArrayByName(Context context, String name) {
		// The empty array is returned when the class or field is missing or the cast fails,
		// because every Throwable is swallowed.
		int[] result = new int[0];
		try {
            Class<?> clazz = Class.forName(context.getPackageName() + StringDecoder2.decode(new byte[]{}, 95));
            Field[] f = clazz.getFields();
			for (Field field : f) {
				// Only the first field whose name matches exactly is used.
				if (TextUtils.equals(field.getName(), name)) {
					result = (int[]) field.get(null);
					break;
				}
			}
		} catch (Throwable e) {
		}
		return result;
	}

	public static int getResourceIdKindA(String str) {
		return getResourceId(AdLog.decode(new byte[]{}, 89), str);

	}

	public static int getResourceIdKindB(String str) {
		return getResourceId(AdLog.decode(new byte[]{}, 219), str);

	}

	public static int getResourceIdKindC(String str) {
		return getResourceId(AdLog.decode(new byte[]{}, 74), str);
	}

	public static int getResourceIdKindD(String str) {
		return getResourceId(AdLog.decode(new byte[]{}, 153), str);
    }

    public static int getResourceIdKindE(String str) {
        return getResourceId(StringDecoder2.decode(new byte[]{}, 229), str);
    }

    public static int getResourceIdKindF(String str) {
        return getResourceId(StringDecoder2.decode(new byte[]{}, 6), str);
    }

    /**
     * getIdentifier returns 0 when no resource of that type and name exists, so callers must treat
     * 0 as not found; for example getLayoutId("main") resolves layout/main in the context's
     * package.
     */
    public static int getResourceId(String data, String str) {
        Context context = SdkContext.getContext();
        return context.getResources().getIdentifier(str, data, context.getPackageName());
    }

    public static int getLayoutId(String name) {
        return getResourceId("layout", name);
    }

    public static int getViewId(String name) {
        return getResourceId("id", name);
    }

    /**
     * Identical to getViewId.
     */
    public static int getId(String name) {
        return getResourceId("id", name);
    }

    public static int getDrawableId(String name) {
        return getResourceId("drawable", name);
    }

    public static int getColorId(String name) {
        return getResourceId("color", name);
    }

    public static int getAnimId(String name) {
        return getResourceId("anim", name);
    }

    public static int getResourceIdKindG(String str) {
        return getResourceId(AdLog.decode(new byte[]{}, 9), str);
    }

    public static int getResourceIdKindH(String str) {
        return getResourceId(StringDecoder2.decode(new byte[]{}, 217), str);
    }

}
