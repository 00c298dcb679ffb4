/*
 * Parses a JSON reply string into a status code, message and type, which default to -1, an empty
 * string and 0 when their keys are missing. It then passes the same JSONObject to parseExtra so
 * subclasses can read their own fields. Success means code is 0, and getStatus returns the same
 * value as getCode.
 */
package app.net.http.request;

import org.json.JSONException;
import org.json.JSONObject;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

public abstract class BaseResponse {

    /**
     * 错误码，0为正常，非0为异常
     */
    public int code;

    /**
     * 提示信息
     */
    public String message;

    /**
     * 类型
     */
    public int type;

    public BaseResponse(String jsonString) throws JSONException {
        code = -1;
        type = 0;
        JSONObject jsonObject = new JSONObject(jsonString);
        code = jsonObject.optInt(StringDecoder2.decode(new byte[]{}, 68), -1);
        message = jsonObject.optString(ByteStringDecoder.decode(new byte[]{}, 161), "");
        type = jsonObject.optInt(ByteStringDecoder.decode(new byte[]{}, 176), 0);
        parseExtra(jsonObject);
    }


    /**
     * Runs inside the superclass constructor, before subclass field initializers run, so a
     * subclass field with an initializer is overwritten after this returns.
     */
    public abstract void parseExtra(JSONObject jsonObject);

    /**
     * check data validity.
     */
    public abstract boolean isValid();

    /**
     * whether success
     */
    public final boolean isSuccess() {
        return code == 0;
    }

    /**
     * get message
     */
    public final String getMessage() {
        return message;
    }


    public final int getCode() {
        return code;
    }

    public final int getStatus() {
        return code;
    }

    /**
     * get type
     */
    public final int getType() {
        return type;
    }
}
