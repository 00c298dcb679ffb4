/*
 * Checks for text assets and reads them, turning every failure into false or null instead of
 * throwing.
 */
package app.device;

import android.content.Context;

import java.io.InputStream;

/** Reads the app's asset files as text. */
public class AssetReader {

    public static boolean exists(String path, Context context) {
        try {
            InputStream in = context.getAssets().open(path);
            // Opening the stream is enough to prove the asset exists, so it is closed at once.
            in.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String readAsset(String path, Context context) {
        try {
            InputStream in = context.getAssets().open(path);
            byte[] data = stream.util.StreamUtils.readAll(in);
            // The bytes are decoded as UTF-8, and a null result from readAll gives null.
            return data == null ? null : new String(data, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
