/*
 * Holds one session's settings as public fields with defaults and converts them to and from a
 * string-to-string map. The map constructor parses known keys into typed fields and keeps every
 * other key in extras, while toMap writes each typed field back under its key and then adds the
 * extras. applyState copies two values from a splash ad object. A second group of accessors
 * exposes some of the same fields under payment names.
 */
package app.dialog;

import com.jd.ad.sdk.ad.BaseSplashAd;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.util.HashMap;
import java.util.Map;

public class SessionConfig {
    public String
            label = "",
            tag = "",
            name = "",
            title = "",
            mediaId = "",
            statusMessage = "",
            url = "";

    public float
            volume = 0,
            speed = 1f;

    /**
     * statusCode starts at -4, outside the -1..-3 range that setStatusCode maps to a message, and
     * lastIndex stays -1 until applyState writes it.
     */
    public int
            sessionMode = 1,
            total = -1,
            statusCode = -4,
            lastIndex = -1,
            quality = 0,
            position = 0,
            errorCode = 0;

    /**
     * getExtras returns this map itself, so a caller that changes it changes what toMap later
     * emits.
     */
    public HashMap<String, String> extras = new HashMap<>();


    public SessionConfig() {

    }


    /**
     * Entries with a null key or value are skipped, so they never reach extras. Numeric keys go
     * through Integer.parseInt or Float.parseFloat, which throw NumberFormatException on text such
     * as "abc" and abort construction. HashMap iteration order is unspecified, so when both the
     * status code and the status message keys are present and the code is -1, -2 or -3, the
     * message depends on which entry is visited last. No key here sets lastIndex.
     */
    public SessionConfig(HashMap<String, String> map) {


        for (Map.Entry<String, String> entry : map.entrySet()) {
            String k = entry.getKey();
            String v = entry.getValue();
            if (k == null || v == null) {
                continue;
            }


            if (k.equals(StringDecoder.decode(new byte[]{}, 98))) {
                setSessionMode(Integer.parseInt(v));
            } else if (k.equals(StringDecoder2.decode(new byte[]{}, 106))) {
                setPosition(Integer.parseInt(v));
            } else if (k.equals(StringDecoder.decode(new byte[]{}, 180))) {
                setTotal(Integer.parseInt(v));
            } else if (k.equals(StringDecoder.decode(new byte[]{}, 214))) {
                setErrorCode(Integer.parseInt(v));
            } else if (k.equals(StringDecoder2.decode(new byte[]{}, 125))) {
                setTitle(v);
            } else if (k.equals(StringDecoder.decode(new byte[]{}, 87))) {
                setUrl(v);
            } else if (k.equals(StringDecoder.decode(new byte[]{}, 7))) {
                setStatusCode(Integer.parseInt(v));
            } else if (k.equals(StringDecoder.decode(new byte[]{}, 36))) {
                setMediaId(v);
            } else if (k.equals(StringDecoder2.decode(new byte[]{}, 57))) {
                setStatusMessage(v);
            } else if (k.equals(StringDecoder.decode(new byte[]{}, 243))) {
                setLabel(v);
            } else if (k.equals(StringDecoder.decode(new byte[]{}, 129))) {
                setQuality(Integer.parseInt(v));
            } else if (k.equals(StringDecoder2.decode(new byte[]{}, 87))) {
                setVolume(Float.parseFloat(v));
            } else if (k.equals(StringDecoder.decode(new byte[]{}, 29))) {
                setSpeed(Float.parseFloat(v));
            } else if (k.equals(StringDecoder2.decode(new byte[]{}, 128))) {
                setTag(v);
            } else if (k.equals(StringDecoder.decode(new byte[]{}, 57))) {
                setName(v);
            } else {
                // Unknown keys are kept as extras
                putExtra(k, v);
            }
        }
    }


    /**
     * Builds a new map on each call; the double-brace block is an anonymous HashMap subclass whose
     * initializer reads from the captured config. title and statusMessage pass through
     * String.valueOf, so a null becomes the text "null", while url, mediaId, label, tag and name
     * are stored as they are, null included.
     */
    public static HashMap<String, String> toMap(final SessionConfig config) {

        HashMap<String, String> map = new HashMap<String, String>() {{
            put(StringDecoder2.decode(new byte[]{}, 210) ,String.valueOf(config.getSessionMode()));
            put(StringDecoder.decode(new byte[]{}, 85) ,String.valueOf(config.getPosition()));
            put(StringDecoder.decode(new byte[]{}, 94) ,String.valueOf(config.getLastIndex()));
            put(StringDecoder2.decode(new byte[]{}, 213) ,String.valueOf(config.getTotal()));
            put(StringDecoder.decode(new byte[]{}, 242) ,String.valueOf(config.getErrorCode()));
            put(StringDecoder.decode(new byte[]{}, 39) ,String.valueOf(config.getTitle()));
            put(StringDecoder.decode(new byte[]{}, 197) ,config.getUrl());
            put(StringDecoder.decode(new byte[]{}, 7) ,String.valueOf(config.getStatusCode()));
            put(StringDecoder.decode(new byte[]{}, 208) ,config.getMediaId());
            put(StringDecoder2.decode(new byte[]{}, 134) ,String.valueOf(config.getStatusMessage()));
            put(StringDecoder2.decode(new byte[]{}, 250) ,config.getLabel());
            put(StringDecoder2.decode(new byte[]{}, 8) ,String.valueOf(config.getQuality()));
            put(StringDecoder2.decode(new byte[]{}, 248) ,String.valueOf(config.getVolume()));
            put(StringDecoder2.decode(new byte[]{}, 186) ,String.valueOf(config.getSpeed()));
            put(StringDecoder.decode(new byte[]{}, 144) ,config.getTag());
            put(StringDecoder.decode(new byte[]{}, 52) ,config.getName());
        }};


        // Extras are added after the fixed keys, so an extra with the same key as a fixed field
        // overwrites it; null or empty keys and null values are dropped.
        HashMap<String, String> extras = config.getExtras();
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            String k = entry.getKey();
            String v = entry.getValue();

            if (k == null || k.equals("") || v == null) {
                continue;
            }

            map.put(k, v);
        }
        return map;
    }


    public int getSessionMode() {
        return sessionMode;
    }


    public void setSessionMode(int sessionMode) {
        this.sessionMode = sessionMode;
    }


    public String getLabel() {
        return label;
    }


    /**
     * Null becomes the empty string here, as in setStatusMessage and setMediaId, whereas setName,
     * setTitle, setUrl and setTag store null as given.
     */
    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public int getPosition() {
        return position;
    }


    public void setPosition(int position) {
        this.position = position;
    }


    /**
     * Takes position from the ad type and lastIndex from the timeout; lastIndex has no setter, so
     * apart from direct field access this is the only place it is written.
     */
    public void applyState(BaseSplashAd s) {

        setPosition(s.getAdType());

        lastIndex = s.getTimeout();
    }


    public int getLastIndex() {
        return lastIndex;
    }


    public int getTotal() {
        return total;
    }


    public void setTotal(int total) {
        this.total = total;
    }


    public int getErrorCode() {
        return errorCode;
    }


    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }


    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public String getUrl() {
        return url;
    }


    public void setUrl(String url) {
        this.url = url;
    }


    public int getStatusCode() {
        return statusCode;
    }


    /**
     * Only -1, -2 and -3 change statusMessage; any other code leaves the current message, so
     * setting -1 and then 5 keeps the message from -1.
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        // The negative codes -1..-3 come with a predefined status message
        switch (statusCode) {
            case -1:
                statusMessage = StringDecoder2.decode(new byte[]{}, 192);
                break;
            case -2:
                statusMessage = StringDecoder2.decode(new byte[]{}, 114);
                break;
            case -3:
                statusMessage = StringDecoder2.decode(new byte[]{}, 236);
                break;
        }
    }


    public String getStatusMessage() {
        return statusMessage;
    }


    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage == null ? "" : statusMessage;
    }


    public int getQuality() {
        return quality;
    }


    public void setQuality(int quality) {
        this.quality = quality;
    }


    public String getTag() {
        return tag;
    }


    public void setTag(String tag) {
        this.tag = tag;
    }


    public float getVolume() {
        return volume;
    }


    public void setVolume(float volume) {
        this.volume = volume;
    }


    public float getSpeed() {
        return speed;
    }


    public void setSpeed(float speed) {
        this.speed = speed;
    }


    public String getMediaId() {
        return mediaId;
    }


    public void setMediaId(String mediaId) {
        this.mediaId = mediaId == null ? "" : mediaId;
    }


    public HashMap<String, String> getExtras() {
        return extras;
    }


    public void putExtra(String k, String v) {
        extras.put(k, v);
    }

    /**
     * Neither the map constructor nor toMap reads or writes these payment fields.
     */
    public String productId = "", tradeId = "", currencyType = "", description = "", extra = "";

    /**
     * With no setter, this stays 0 unless the public field is assigned.
     */
    public int resultType = 0;

    /**
     * The payment accessors below are aliases: pay status reads statusCode, product type reads
     * position, pay error reads total and barcode reads mediaId, so they share values with the
     * session fields.
     */
    public int getPayStatus() {
        return getStatusCode();
    }

    public int getProductType() {
        return getPosition();
    }

    public int getPayerror() {
        return getTotal();
    }

    public String getBarcode() {
        return getMediaId();
    }

    /**
     * Stores into mediaId, so getBarcode and toMap return the order id for that field, with null
     * turned into the empty string.
     */
    public void setOrderId(String orderId) {
        setMediaId(orderId);
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    /**
     * currencyType has no setter and stays empty unless the field is assigned directly.
     */
    public String getCurrencyType() {
        return currencyType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getResultType() {
        return resultType;
    }

}
