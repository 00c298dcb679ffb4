/*
 * Reads the install channel through HumeSDK and caches it in two forms. channel holds the raw
 * value, and csjChannel holds it with a numeric underscore suffix removed. getChannel relies on
 * getCsjChannel setting channel as a side effect. Both values are cached after the first call, so
 * later Context arguments are ignored.
 */
package app.channel;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.convert.hume.readapk.HumeSDK;

import app.base.BaseManager;
import app.device.LogUtils;

public class ChannelHelper extends BaseManager {

    public static ChannelHelper sharedInstance() {
        return (ChannelHelper) getInstance(ChannelHelper.class);
    }

    public String csjChannel = null;
    public String channel = null;

    /**
     * For "abc_12", channel is set to "abc_12" and the method returns "abc". "abc_x" and "a_b_1"
     * are returned unchanged. A value over 30 characters returns "error_csj" and leaves channel
     * unset.
     */
    public final String extractChannel(Context context) {
        String ret = "";
        try {
            if (context != null) {
                ret = HumeSDK.getChannel(context);
                if (ret.length() > 0) {
                    if (ret.length() > 30) {
                        ret = "error_csj";
                    } else {
                        channel = ret;
                        if (ret.contains("_") && ret.split("_").length == 2) {
                            try {
                                Integer.parseInt(ret.split("_")[1]);
                                ret = ret.split("_")[0];
                            } catch (Exception e) {
                                // suffix is not numeric, keep the full channel
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return ret;
    }

    public String getCsjChannel(Context context) {
        // Null means not yet computed. After the first call the field is never null, so an empty
        // result is not looked up again.
        if (csjChannel == null) {
            csjChannel = extractChannel(context);
            LogUtils.log("", " csj channel : " + csjChannel);
            if (TextUtils.isEmpty(csjChannel)) {
                csjChannel = "";
            }
        }
        return csjChannel;
    }

    public String getChannel(Context context) {
        if (channel == null) {
            // Called only to fill channel as a side effect.
            getCsjChannel(context);
            if (TextUtils.isEmpty(channel)) {
                channel = "";
            }
        }
        return channel;
    }
}
