package app.util;

import android.graphics.Bitmap;

/** Blurs a bitmap by shrinking it and scaling it back up with filtering (null stays null). */
public class BitmapBlur {
    public static Bitmap blur(Bitmap source) {
        if (source == null) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 8), Math.max(1, source.getHeight() / 8), true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }
}
