/*
 * Holds one ad's identifiers and turns them into a JSON string. The constructor sets the four
 * identity fields, setAdInfo fills in source, template, request id and type once they are known,
 * and toJson writes all eight fields.
 */
package ad.manager;

import org.json.JSONException;
import org.json.JSONObject;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

public class AdInfo {
    public String appId;
    public String placementId;
    public String pkgName;
    public String adKey;
    public String adSource;
    public String templateId;
    public String requestId;
    public int adType;

    public AdInfo(String appId, String placementId, String pkgName, String adKey) {
        this.appId = appId;
        this.placementId = placementId;
        this.pkgName = pkgName;
        this.adKey = adKey;
    }

    /**
     * Can be called after construction and again later; each call overwrites all four values,
     * including replacing any earlier values with null.
     */
    public void setAdInfo(String adSource, String tmpId, String requestId, int adType) {
        this.adSource = adSource;
        this.templateId = tmpId;
        this.requestId = requestId;
        this.adType = adType;
    }

    public String getPlacementId() {
        return this.placementId;
    }

    /**
     * Android's JSONObject.put removes a key whose value is null, so string fields that were never
     * set, such as adSource before setAdInfo runs, are left out of the output, while adType still
     * appears as 0.
     */
    public String toJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(StringDecoder.decode(new byte[]{}, 189), this.adType);
            jsonObj.put(StringDecoder.decode(new byte[]{}, 176), this.adSource);
            jsonObj.put(StringDecoder2.decode(new byte[]{}, 55), this.templateId);
            jsonObj.put(StringDecoder.decode(new byte[]{}, 207), this.requestId);
            jsonObj.put(StringDecoder.decode(new byte[]{}, 151), this.appId);
            jsonObj.put(StringDecoder.decode(new byte[]{}, 40), this.placementId);
            jsonObj.put(StringDecoder.decode(new byte[]{}, 158), this.pkgName);
            jsonObj.put(StringDecoder.decode(new byte[]{}, 144), this.adKey);
            return jsonObj.toString();
        }
        catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
