/*
 * Creates the ReportTask used for each ad request, passing one of two fixed string arguments
 * depending on whether the SDK's debug mode is enabled.
 */
package ad.loader;

import app.util.SdkContext;

import app.strings.StringDecoder2;

public class RequesterFactory {
    public static ReportTask createRequester() {
        return SdkContext.isDebugEnabled()
                ? new ReportTask(StringDecoder2.decode(new byte[]{}, 62))
                : new ReportTask(StringDecoder2.decode(new byte[]{}, 19));
    }
}
