/*
 * Wraps the ad server's JSON reply. fromString and the constructor hand the text to BaseResponse,
 * and parseExtra, an override of its hook, pulls out the data object and its items array. isValid
 * then reports whether at least one ad item came back.
 */
package app.ads.json;

import app.net.http.request.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The ad server's answer: the status fields of BaseResponse, a data object and its array of ad items. */
public class AdJsonInfo extends BaseResponse {
    public JSONObject dataObject;
    public JSONArray itemArray;

    public AdJsonInfo(String jsonString) throws JSONException {
        super(jsonString);
    }

    public static AdJsonInfo fromString(String body) throws JSONException {
        return new AdJsonInfo(body);
    }

    @Override
    public void parseExtra(JSONObject jsonObject) {
        dataObject = jsonObject.optJSONObject("data");
        // A missing data object leaves itemArray null instead of throwing, so isValid reports
        // false.
        itemArray = dataObject == null ? null : dataObject.optJSONArray("items");
    }

    @Override
    public boolean isValid() {
        return itemArray != null && itemArray.length() > 0;
    }

    public JSONArray getItemArray() {
        return itemArray;
    }

    public JSONObject getDataObject() {
        return dataObject;
    }
}
