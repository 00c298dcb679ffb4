/*
 * Supplies the plugin and host version codes as ints. Each getter first passes its call to
 * PatchProxy.proxy with its own index (243 and 244); when the result reports isSupported, that
 * value is returned in place of the body.
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

public class PluginVersionCode  {
    /**
     * Both name constants are declared null, so any reader of them gets null.
     */
    public static final String pluginPackageName = null;
    public static final String pluginEntryClass = null;

    public static ChangeQuickRedirect changeQuickRedirect;

    public static int getPluginVersionCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 243, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // Integer.parseInt throws NumberFormatException if the decoded text is not a plain decimal
        // int, and nothing here catches it.
        return Integer.parseInt(ByteStringDecoder.decode(new byte[]{}, 139));
    }

    public static int getHostVersionCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 244, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return Integer.parseInt(StringDecoder2.decode(new byte[]{}, 69));
    }
}
