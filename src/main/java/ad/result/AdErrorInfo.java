/*
 * Holds an ad error as a mutable code and message pair. It starts at -1 and an empty message, or
 * it copies a MimoAdError's ERROR_CODE and ERROR_MSG fields.
 */
package ad.result;

import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

public class AdErrorInfo {
  public int    code;
  public String message;

  public AdErrorInfo() {
    this.code = -1;
    this.message = "";
  }

  public AdErrorInfo(MimoAdError mimoAdError) {
    this.code = mimoAdError.ERROR_CODE;
    this.message = mimoAdError.ERROR_MSG;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public String getMessage() {
    return message;
  }
}
