/*
 * A BitmapDrawable whose bitmap is decoded with BitmapFactory from a file in the app's assets.
 */
package game.support.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

/** A picture read from the app's assets; empty when the file is missing. */
public class AssetDrawable extends BitmapDrawable {
    public AssetDrawable(Context context, String assetPath) {
        // load runs before the superclass constructor completes, which is why it is static. The
        // drawable takes the context's resources for its density.
        super(context.getResources(), load(context, assetPath));
    }

    private static Bitmap load(Context context, String assetPath) {
        // try-with-resources closes the stream on both paths. A missing or unreadable file yields
        // a null bitmap.
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
