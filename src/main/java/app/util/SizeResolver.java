/*
 * Maps short string keys to pixel sizes, screen-side lengths, yes/no membership answers and
 * resource ids. Each method compares its argument against strings returned by indexed calls on
 * i1i111iI and ii1IiiII_2. The checks run top to bottom and return at the first match, so branch
 * order decides which result wins when keys overlap. Sizes come from doubled BitmapHelper.dpToPx
 * values or from DeviceInfo screen sides, and every label method resolves its id through
 * ResourceIds.getResourceIdKindD. The class has no fields, so its static methods share no state
 * and can be called in any order.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.i1i111iI;
import iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2;
import app.ads.util.BitmapHelper;
import app.deviceinfo.DeviceInfo;

public class SizeResolver {

    /**
     * Returns a new two-element array of {width, height} shaped 16:9 or 9:16, with a minimum on
     * the driving edge. Integer division truncates the derived edge. Because equals is called on
     * type directly, a null type throws NullPointerException. The landscape branch ignores h, and
     * the other two branches ignore w.
     */
    public static int[] resolveVideoSize(String type, int w, int h) {
        int[] result = new int[2];
        if (type.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 163))
                || type.equals(i1i111iI.i1i111iI(new byte[]{}, 177))
                || type.equals(i1i111iI.i1i111iI(new byte[]{}, 197))
                || type.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 22))) {
            // Landscape keys raise width to at least 650 and derive height from it. For example,
            // w=400 becomes 650, and 650*9/16 = 5850/16 truncates to 365, giving 650x365. A larger
            // w such as 800 is kept, giving 800x450.
            int width = (w < 650) ? 650 : w;
            int height = (width * 9) / 16;
            result[0] = width;
            result[1] = height;
            return result;
        }
        if (type.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 222))
                || type.equals(i1i111iI.i1i111iI(new byte[]{}, 42))) {
            // Portrait keys floor the height at 650 and derive the width. For example, h=640 gives
            // 650 and width 365, so the result is 365x650.
            int height = (h < 650) ? 650 : h;
            int width = (height * 9) / 16;
            result[0] = width;
            result[1] = height;
            return result;
        }
        // Every unmatched type takes this portrait default with a higher 1000 floor. For example,
        // h=1200 is kept, and width is 1200*9/16 = 675. h=300 gives 562x1000.
        int height = (h < 1000) ? 1000 : h;
        int width = (height * 9) / 16;
        result[0] = width;
        result[1] = height;
        return result;
    }

    /**
     * Returns twice a dp-based pixel length for four pairs of keys, tested from the largest
     * constant (295) down to the smallest (12). Null, empty or unmatched types give 0, so callers
     * see 0 in place of a size. Because of the doubling, any nonzero result is even.
     */
    public static int getSizeForType(Context context, String type) {
        if (TextUtils.isEmpty(type)) {
            return 0;
        }
        if (type.equals(i1i111iI.i1i111iI(new byte[]{}, 72))
                || type.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 170))) {
            return BitmapHelper.dpToPx(context, 295) * 2;
        }
        if (type.equals(i1i111iI.i1i111iI(new byte[]{}, 31))
                || type.equals(i1i111iI.i1i111iI(new byte[]{}, 173))) {
            return BitmapHelper.dpToPx(context, 190) * 2;
        }
        if (type.equals(i1i111iI.i1i111iI(new byte[]{}, 166))
                || type.equals(i1i111iI.i1i111iI(new byte[]{}, 28))) {
            return BitmapHelper.dpToPx(context, 60) * 2;
        }
        if (type.equals(i1i111iI.i1i111iI(new byte[]{}, 140))
                || type.equals(i1i111iI.i1i111iI(new byte[]{}, 134))) {
            return BitmapHelper.dpToPx(context, 12) * 2;
        }
        return 0;
    }

    /**
     * Chooses one of three resource ids: one for a null or empty prefix, one shared by the two
     * matched prefixes, and a default for every other prefix.
     */
    public static int getSpecLabel(String prefix) {
        if (TextUtils.isEmpty(prefix)) {
            return ResourceIds.getResourceIdKindD(i1i111iI.i1i111iI(new byte[]{}, 111));
        }
        if (prefix.equals(i1i111iI.i1i111iI(new byte[]{}, 86))
                || prefix.equals(i1i111iI.i1i111iI(new byte[]{}, 145))) {
            return ResourceIds.getResourceIdKindD(i1i111iI.i1i111iI(new byte[]{}, 164));
        }
        return ResourceIds.getResourceIdKindD(i1i111iI.i1i111iI(new byte[]{}, 196));
    }

    /**
     * Returns true only for a non-empty type that equals none of the listed strings. A null or
     * empty type returns false, the same answer as a listed type, so this method cannot tell
     * missing input from a recognised one.
     */
    public static boolean isUnknownType(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        if (type.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 49))
                || type.equals(i1i111iI.i1i111iI(new byte[]{}, 42))
                || type.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 240))
                || type.equals(i1i111iI.i1i111iI(new byte[]{}, 104))
                || type.equals(i1i111iI.i1i111iI(new byte[]{}, 88))
                || type.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 196))
                || type.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 194))
                || type.equals(i1i111iI.i1i111iI(new byte[]{}, 165))
                || type.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 245))
                || type.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 108))
                || type.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 247))
                || type.equals(i1i111iI.i1i111iI(new byte[]{}, 6))
                || type.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 106))
                || type.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 128))
                || type.equals(i1i111iI.i1i111iI(new byte[]{}, 58))
                || type.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 13))) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same rule as isUnknownType against five strings. The result is false for null,
     * empty or matched input and true for anything else.
     */
    public static boolean isUnrecognizedVariant(String variant) {
        if (TextUtils.isEmpty(variant)) {
            return false;
        }
        if (variant.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 234))
                || variant.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 74))
                || variant.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 193))
                || variant.equals(i1i111iI.i1i111iI(new byte[]{}, 51))
                || variant.equals(i1i111iI.i1i111iI(new byte[]{}, 173))) {
            return false;
        }
        return true;
    }

    /**
     * Picks a suffix string through an if/else chain and resolves it with a single
     * getResourceIdKindD call at the end. Each branch accepts two alternative subtypes. Null or
     * empty input skips the chain and returns its own id directly.
     */
    public static int getStringRefFor(String subtype) {
        if (TextUtils.isEmpty(subtype)) {
            return ResourceIds.getResourceIdKindD(i1i111iI.i1i111iI(new byte[]{}, 218));
        }
        String suffix;
        if (subtype.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 252))
                || subtype.equals(i1i111iI.i1i111iI(new byte[]{}, 75))) {
            suffix = ii1IiiII_2.i1i111iI(new byte[]{}, 13);
        } else if (subtype.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 97))
                || subtype.equals(i1i111iI.i1i111iI(new byte[]{}, 100))) {
            suffix = ii1IiiII_2.i1i111iI(new byte[]{}, 29);
        } else if (subtype.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 30))
                || subtype.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 155))) {
            suffix = ii1IiiII_2.i1i111iI(new byte[]{}, 14);
        } else if (subtype.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 123))
                || subtype.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 174))) {
            suffix = i1i111iI.i1i111iI(new byte[]{}, 211);
        } else {
            // Unmatched subtypes fall through to this default suffix, so the method always yields
            // an id instead of failing.
            suffix = i1i111iI.i1i111iI(new byte[]{}, 175);
        }
        return ResourceIds.getResourceIdKindD(suffix);
    }

    /**
     * Checks three single keys before a group of twelve. Because the tests run in order, a string
     * equal to both a single key and a group member returns the single key's id. Null or empty
     * input and unmatched input each get their own id.
     */
    public static int getAlternateLabel(String final_ql_result) {
        if (TextUtils.isEmpty(final_ql_result)) {
            return ResourceIds.getResourceIdKindD(i1i111iI.i1i111iI(new byte[]{}, 21));
        }
        if (final_ql_result.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 226))) {
            return ResourceIds.getResourceIdKindD(i1i111iI.i1i111iI(new byte[]{}, 30));
        }
        if (final_ql_result.equals(i1i111iI.i1i111iI(new byte[]{}, 51))) {
            return ResourceIds.getResourceIdKindD(i1i111iI.i1i111iI(new byte[]{}, 130));
        }
        if (final_ql_result.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 127))) {
            return ResourceIds.getResourceIdKindD(ii1IiiII_2.i1i111iI(new byte[]{}, 112));
        }
        if (final_ql_result.equals(i1i111iI.i1i111iI(new byte[]{}, 244))
                || final_ql_result.equals(i1i111iI.i1i111iI(new byte[]{}, 65))
                || final_ql_result.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 31))
                || final_ql_result.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 50))
                || final_ql_result.equals(i1i111iI.i1i111iI(new byte[]{}, 8))
                || final_ql_result.equals(i1i111iI.i1i111iI(new byte[]{}, 233))
                || final_ql_result.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 170))
                || final_ql_result.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 248))
                || final_ql_result.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 150))
                || final_ql_result.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 115))
                || final_ql_result.equals(i1i111iI.i1i111iI(new byte[]{}, 210))
                || final_ql_result.equals(i1i111iI.i1i111iI(new byte[]{}, 59))) {
            return ResourceIds.getResourceIdKindD(i1i111iI.i1i111iI(new byte[]{}, 35));
        }
        return ResourceIds.getResourceIdKindD(ii1IiiII_2.i1i111iI(new byte[]{}, 4));
    }

    /**
     * Uses the same shape as isUnknownType with six accepted strings: it returns true only when
     * the input is non-empty and matches none of them.
     */
    public static boolean isNotKnownSize(String inappType) {
        if (TextUtils.isEmpty(inappType)) {
            return false;
        }
        if (inappType.equals(i1i111iI.i1i111iI(new byte[]{}, 8))
                || inappType.equals(i1i111iI.i1i111iI(new byte[]{}, 172))
                || inappType.equals(i1i111iI.i1i111iI(new byte[]{}, 67))
                || inappType.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 16))
                || inappType.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 146))
                || inappType.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 25))) {
            return false;
        }
        return true;
    }

    public static int getFallbackLabel(String backNavigation) {
        if (TextUtils.isEmpty(backNavigation)) {
            return ResourceIds.getResourceIdKindD(i1i111iI.i1i111iI(new byte[]{}, 90));
        }
        // Keys are matched by hash first, since two of them share a decoder index.
        int kind = -1;
        // Narrows the input in two stages: this switch on hashCode selects at most one candidate
        // and sets kind, and the switch below maps kind to an id. The case labels are consecutive
        // integers. For equal-length strings that differ only in their last character, hashCode
        // differs by exactly that character difference, so such strings land in neighbouring
        // cases. The equals check is still needed because distinct strings can share a hash.
        switch (backNavigation.hashCode()) {
            // If the hash matches but equals fails, kind stays -1 and the default id is returned.
            case -336959850:
                if (backNavigation.equals(i1i111iI.i1i111iI(new byte[]{}, 171))) {
                    kind = 0;
                }
                break;
            case -336959849:
                if (backNavigation.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 54))) {
                    kind = 1;
                }
                break;
            case -336959848:
                if (backNavigation.equals(i1i111iI.i1i111iI(new byte[]{}, 171))) {
                    kind = 3;
                }
                break;
            case -336959847:
                if (backNavigation.equals(i1i111iI.i1i111iI(new byte[]{}, 191))) {
                    kind = 2;
                }
                break;
            default:
                break;
        }
        // Kinds 1 and 2 share one id. Kind 0 returns the same expression as the null or empty case
        // above. Kind -1, from no hash match or a failed equals, takes the default.
        switch (kind) {
            case 0:
                return ResourceIds.getResourceIdKindD(i1i111iI.i1i111iI(new byte[]{}, 90));
            case 1:
            case 2:
                return ResourceIds.getResourceIdKindD(i1i111iI.i1i111iI(new byte[]{}, 221));
            case 3:
                return ResourceIds.getResourceIdKindD(ii1IiiII_2.i1i111iI(new byte[]{}, 159));
            default:
                return ResourceIds.getResourceIdKindD(ii1IiiII_2.i1i111iI(new byte[]{}, 242));
        }
    }

    /**
     * Returns the shorter screen side for four keys and the longer side for anything else. Unlike
     * most methods here it has no emptiness check, so a null str throws NullPointerException,
     * while an empty string simply gets the longer side.
     */
    public static int getMarginFor(Context context, String str) {
        if (str.equals(i1i111iI.i1i111iI(new byte[]{}, 111))
                || str.equals(i1i111iI.i1i111iI(new byte[]{}, 169))
                || str.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 149))
                || str.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 87))) {
            return DeviceInfo.getMinScreenSide(context);
        }
        return DeviceInfo.getMaxScreenSide(context);
    }

    /**
     * Returns twice a dp-based pixel length for four pairs of keys (10, 60, 177 and 270 dp before
     * doubling), and 0 for null, empty or unmatched input. For example, a key in the third pair
     * yields dpToPx(ctx, 177) * 2.
     */
    public static int getDimensionForKey(Context ctx, String param) {
        if (TextUtils.isEmpty(param)) {
            return 0;
        }
        if (param.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 80))
                || param.equals(i1i111iI.i1i111iI(new byte[]{}, 151))) {
            return BitmapHelper.dpToPx(ctx, 10) * 2;
        }
        if (param.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 178))
                || param.equals(i1i111iI.i1i111iI(new byte[]{}, 99))) {
            return BitmapHelper.dpToPx(ctx, 60) * 2;
        }
        if (param.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 34))
                || param.equals(i1i111iI.i1i111iI(new byte[]{}, 230))) {
            return BitmapHelper.dpToPx(ctx, 177) * 2;
        }
        if (param.equals(i1i111iI.i1i111iI(new byte[]{}, 190))
                || param.equals(i1i111iI.i1i111iI(new byte[]{}, 95))) {
            return BitmapHelper.dpToPx(ctx, 270) * 2;
        }
        return 0;
    }

    /**
     * Uses the reverse mapping of getMarginFor: the four matched keys get the longer screen side
     * and everything else gets the shorter one. A null startPos throws NullPointerException
     * because there is no emptiness check.
     */
    public static int getInvertedMargin(Context context, String startPos) {
        if (startPos.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 94))
                || startPos.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 147))
                || startPos.equals(ii1IiiII_2.i1i111iI(new byte[]{}, 97))
                || startPos.equals(i1i111iI.i1i111iI(new byte[]{}, 97))) {
            return DeviceInfo.getMaxScreenSide(context);
        }
        return DeviceInfo.getMinScreenSide(context);
    }

    /**
     * Makes a three-way choice: null or empty input gets one id, either of two matched strings
     * gets a second, a third string gets its own id, and everything else gets a default id.
     */
    public static int getLabelForSize(String boolStr) {
        if (TextUtils.isEmpty(boolStr)) {
            return ResourceIds.getResourceIdKindD(ii1IiiII_2.i1i111iI(new byte[]{}, 183));
        }
        if (boolStr.equals(i1i111iI.i1i111iI(new byte[]{}, 202))
                || boolStr.equals(i1i111iI.i1i111iI(new byte[]{}, 177))) {
            return ResourceIds.getResourceIdKindD(i1i111iI.i1i111iI(new byte[]{}, 173));
        }
        if (boolStr.equals(i1i111iI.i1i111iI(new byte[]{}, 84))) {
            return ResourceIds.getResourceIdKindD(i1i111iI.i1i111iI(new byte[]{}, 232));
        }
        return ResourceIds.getResourceIdKindD(i1i111iI.i1i111iI(new byte[]{}, 222));
    }
}
