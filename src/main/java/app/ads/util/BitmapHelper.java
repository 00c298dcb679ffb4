/*
 * Converts dp sizes to pixels and supplies shared bitmap decode options.
 */
package app.ads.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

public class BitmapHelper {

    public static BitmapFactory.Options decodeOptions;

    /**
     * dp转换为像素
     */
    public static int dpToPx(Context context, int dp) {
        // Rounds to nearest: 10 dp at density 2.75 gives 27.5, which becomes 28.
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Creates the options once and then returns that same instance, so a caller's change applies
     * to every later decode; RGB_565 uses two bytes per pixel.
     */
    public static BitmapFactory.Options getDecodeOptions() {
        if (decodeOptions == null) {
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                // Decode at half size on KitKat and older
                decodeOptions.inSampleSize = 2;
            }
        }
        return decodeOptions;
    }
}
