// Stand-in for the Mimo ad SDK's click areas of an ad view (com.miui.zeus.mimo.sdk.click.ClickAreaType).
package com.miui.zeus.mimo.sdk.click;

public enum ClickAreaType {
    TYPE_PICTURE, TYPE_VIDEO, TYPE_BUTTON, TYPE_ICON, TYPE_SUMMARY, TYPE_BRAND, TYPE_ADMARK,
    TYPE_COUNTDOWN, TYPE_FORWARD, TYPE_OTHER;

    /** The area's name as written in view tags and tracking data. */
    public String getDescribe() {
        return name();
    }

    /** The area's name as set on a view's tag. */
    public String getTag() {
        return name();
    }

    /** The area named {@code describe}; TYPE_OTHER for an unknown name. */
    public static ClickAreaType typeOf(String describe) {
        for (ClickAreaType type : values()) {
            if (type.name().equalsIgnoreCase(describe)) {
                return type;
            }
        }
        return TYPE_OTHER;
    }
}
