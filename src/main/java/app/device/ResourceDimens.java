/*
 * Looks up a resource by name, type and package at run time and returns its size in pixels, or 0
 * when getIdentifier finds nothing.
 */
package app.device;

import android.content.Context;

public class ResourceDimens {
    public static int getDimenPixelSize(Context context) {
        int pixelSize = 0;
        int resourceId = context.getResources().getIdentifier(
                iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.i1i111iI.i1i111iI(new byte[]{}, 25),
                iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.i1i111iI.i1i111iI(new byte[]{}, 249),
                iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.i1i111iI.i1i111iI(new byte[]{}, 88));
        if (resourceId > 0) {
            pixelSize = context.getResources().getDimensionPixelSize(resourceId);
        }
        return pixelSize;
    }
}
