// Stand-in for the Mimo ad SDK's error codes (com.miui.zeus.mimo.sdk.utils.error.MimoAdError).
package com.miui.zeus.mimo.sdk.utils.error;

public enum MimoAdError {
    ERROR_2001(2001, "ad request failed"),
    ERROR_3000(3000, "ad resource failed"),
    ERROR_3001(3001, "ad render failed"),
    ERROR_3008(3008, "ad not ready");

    public final int ERROR_CODE;
    public final String ERROR_MSG;

    MimoAdError(int code, String message) {
        this.ERROR_CODE = code;
        this.ERROR_MSG = message;
    }
}
