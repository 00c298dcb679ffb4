package ad.loader;

import app.util.SdkContext;

import app.strings.StringDecoder2;

public class RequesterFactory {
    public static AdRequester createRequester() {
        return SdkContext.isDebugEnabled()
                ? new AdRequester(StringDecoder2.decode(new byte[]{}, 62))
                : new AdRequester(StringDecoder2.decode(new byte[]{}, 19));
    }
}
