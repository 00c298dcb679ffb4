/*
 * Holds one ad slot's settings: slot index, app key, enabled flag, placement and channel. Callers
 * fill a Builder through its chained with-methods and call build(), which hands the builder to the
 * AdConfig constructor. The constructor copies each value out through the Builder's static
 * accessors, so later changes to the builder do not reach an AdConfig already built. Fields left
 * unset keep the defaults of -1, false or null.
 */
package app.config;

import app.strings.AltStringDecoder;
import app.strings.StringDecoder;

public class AdConfig {
    /**
     * -1 marks a slot index that was never set; the Builder uses the same default.
     */
    public int slotIndex = -1;
    public String appKey;
    public boolean enabled = false;
    public String placement;
    public String channel;

    /**
     * Reads every field from the given builder; a null builder fails with NullPointerException in
     * the first accessor call.
     */
    public AdConfig(Builder builder) {
        this.slotIndex = Builder.getSlotIndex(builder);
        this.appKey = Builder.getAppKey(builder);
        this.enabled = Builder.isEnabled(builder);
        this.placement = Builder.getPlacement(builder);
        this.channel = Builder.getChannel(builder);
    }

    public String getPlacement() {
        return placement;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getChannel() {
        return channel;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        // Joins the field values with decoded label strings; app key, placement and channel are
        // each followed by a closing quote, and the text ends with a closing brace.
        return StringDecoder.decode(new byte[]{}, 236) + slotIndex + AltStringDecoder.decode(new byte[]{}, 83) + appKey + '\'' + AltStringDecoder.decode(new byte[]{}, 177) + enabled + AltStringDecoder.decode(new byte[]{}, 236) + placement + '\'' + AltStringDecoder.decode(new byte[]{}, 194) + channel + '\'' + '}';
    }

    /**
     * Mutable collector for AdConfig values; each with-method returns this, so calls can be
     * chained before build(). Channel has no with-method and is set only through its public field.
     */
    public static class Builder {
        public String channel;
        public String appKey;
        public String placement;
        public int slotIndex = -1;
        public boolean enabled = false;


        /**
         * These static accessors take the builder as an argument instead of reading this, and the
         * AdConfig constructor uses them to copy the values.
         */
        public static int getSlotIndex(Builder builder) {
            return builder.slotIndex;
        }

        public static String getPlacement(Builder builder) {
            return builder.placement;
        }

        public static String getAppKey(Builder builder) {
            return builder.appKey;
        }

        public static boolean isEnabled(Builder builder) {
            return builder.enabled;
        }

        public static String getChannel(Builder builder) {
            return builder.channel;
        }

        /**
         * Each call makes a new AdConfig from the current values, so one builder can produce
         * several configs.
         */
        public AdConfig build() {
            return new AdConfig(this);
        }

        public Builder withPlacement(String placement) {
            this.placement = placement;
            return this;
        }


        public Builder withEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }


        public Builder withSlotIndex(int slotIndex) {
            this.slotIndex = slotIndex;
            return this;
        }
    }
}
