/*
 * Converts between dp and pixels, reports screen size, density and aspect ratio, and looks up a
 * dimension resource by name. Every method first passes its arguments to PatchProxy.proxy with its
 * own index and returns the proxied value when isSupported is set. The density and screen-size
 * getters share one DisplayMetrics cached by initMetrics on first use, and the short side, long
 * side and aspect ratio are built on those getters. The Activity conversions read fresh metrics
 * from the default display on each call, and the Context conversions read the Context's resources
 * on each call.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

public class DisplayUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays null until the first call to initMetrics, then holds that Context's metrics for the
     * life of the process.
     */
    private static DisplayMetrics cachedMetrics = null;

    public static int dipToPx(Activity activity, float f) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, new Float(f)}, null, changeQuickRedirect, true, 1577, new Class[]{Activity.class, Float.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28. For negative f the cast truncates toward zero, so
        // -10 dp gives -27.
        return (int) ((f * dm.density) + 0.5f);
    }

    public static int dipToPx(Context ctx, float f) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ctx, new Float(f)}, null, changeQuickRedirect, true, 1578, new Class[]{Context.class, Float.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return (int) ((ctx.getResources().getDisplayMetrics().density * f) + 0.5f);
    }

    public static int dimenResToPixels(Context context, int dimenResId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(dimenResId)}, null, changeQuickRedirect, true, 1582, new Class[]{Context.class, Integer.TYPE}, Integer.TYPE);
        // getDimensionPixelSize converts the resource dimension to whole pixels and rounds any
        // nonzero size up to at least one pixel.
        return result.isSupported ? ((Integer) result.result).intValue() : context.getResources().getDimensionPixelSize(dimenResId);
    }

    public static void initMetrics(Context ctx) {
        if (PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 1569, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only the first Context's metrics are stored. Later calls with other Contexts keep that
        // object, so configuration changes reach the getters only through it.
        if (cachedMetrics == null) {
            cachedMetrics = ctx.getResources().getDisplayMetrics();
        }
    }

    public static float getDensity(Context ctx) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 1570, new Class[]{Context.class}, Float.TYPE);
        if (result.isSupported) {
            return ((Float) result.result).floatValue();
        }
        initMetrics(ctx);
        // initMetrics must run first, or cachedMetrics is still null on the very first call.
        return cachedMetrics.density;
    }

    public static int pxToDip(Activity activity, float f) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, new Float(f)}, null, changeQuickRedirect, true, 1579, new Class[]{Activity.class, Float.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Divides by density and then rounds: 100 px at density 3.0 gives 33.33 + 0.5 = 33.83,
        // which truncates to 33.
        return (int) ((f / dm.density) + 0.5f);
    }

    public static int pxToDip(Context ctx, float f) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ctx, new Float(f)}, null, changeQuickRedirect, true, 1580, new Class[]{Context.class, Float.TYPE}, Integer.TYPE);
        return result.isSupported ? ((Integer) result.result).intValue() : (int) ((f / ctx.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static android.util.Pair<Integer, Integer> getScreenSize(Context ctx) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 1571, new Class[]{Context.class}, android.util.Pair.class);
        if (result.isSupported) {
            return (android.util.Pair) result.result;
        }
        initMetrics(ctx);
        return new android.util.Pair<>(cachedMetrics.widthPixels, cachedMetrics.heightPixels);
    }

    public static int getScreenWidth(Context ctx) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 1572, new Class[]{Context.class}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        initMetrics(ctx);
        return cachedMetrics.widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 1573, new Class[]{Context.class}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        initMetrics(ctx);
        return cachedMetrics.heightPixels;
    }

    public static int getShortSide(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1574, new Class[]{Context.class}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        int width = getScreenWidth(context);
        int height = getScreenHeight(context);
        // Picks the smaller side whatever the orientation: 1080 x 2340 gives 1080. Equal sides
        // return the height.
        return width >= height ? height : width;
    }

    public static int getLongSide(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1575, new Class[]{Context.class}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        int width = getScreenWidth(context);
        int height = getScreenHeight(context);
        // Picks the larger side: 1080 x 2340 gives 2340.
        return width <= height ? height : width;
    }

    public static float getScreenAspectRatio(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1576, new Class[]{Context.class}, Float.TYPE);
        // Divides height by width in float, so portrait 2340 / 1080 gives about 2.17 and landscape
        // gives about 0.46. A zero width gives Infinity, or NaN if the height is also zero.
        return result.isSupported ? ((Float) result.result).floatValue() : (float) getScreenHeight(context) / getScreenWidth(context);
    }

    public static int getIdentifierPixelSize(Context ctx) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 1581, new Class[]{Context.class}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Looks up a resource by decoded name, type and package. getIdentifier returns 0 when no
        // such resource exists.
        int resourceId = ctx.getResources().getIdentifier(ByteStringDecoder.decode(new byte[]{}, 210), StringDecoder2.decode(new byte[]{}, 36), ByteStringDecoder.decode(new byte[]{}, 120));
        if (resourceId > 0) {
            return ctx.getResources().getDimensionPixelSize(resourceId);
        }
        // -1 means no resource was found, which keeps it apart from a real size of 0.
        return -1;
    }
}
