/*
 * Tracks integer counts in the key-value store against a saved date, and reports one ad request's
 * details as an event. resetIfNewDay compares today's formatted date with a stored string. On a
 * mismatch it logs two stored counts, writes zero to two integer entries and saves today's date.
 * reportAdInfo adds a request's id, type and source to the shared map held by BaseAdInfo and sends
 * that whole map to EventReporter.
 */
package ad.stats;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;
import ad.manager.AdRequest;
import app.device.EventReporter;
import app.device.KvStore;
import app.device.LogUtils;
import app.analytics3.SdkManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class DailyStats {

    // Clears the stored counters once the saved date differs from today's date.
    public static void resetIfNewDay() {
        // A new formatter is made on each call, and the same pattern produces both the value
        // compared below and the date saved afterwards.
        final SimpleDateFormat dataFormat =
                new SimpleDateFormat(StringDecoder.decode(new byte[]{}, 80));
        final String curDateTime = dataFormat.format(new Date());
        final String oldDateTime = KvStore.getString(StringDecoder.decode(new byte[]{}, 38), "");
        // The comparison is plain string equality, so any difference in the stored text, not just
        // a later day, takes this branch.
        if (!curDateTime.equals(oldDateTime)) {
            final int tActReqInt = KvStore.getInt(StringDecoder.decode(new byte[]{}, 131), 0);
            final int tActDspInt     = KvStore.getInt(StringDecoder.decode(new byte[]{}, 78), 0);
            final String content =
                    StringDecoder.decode(new byte[]{}, 155) + tActReqInt + StringDecoder2.decode(new byte[]{}, 28) + tActDspInt;
            LogUtils.d(StringDecoder.decode(new byte[]{}, 173), content);
            KvStore.putInt(StringDecoder2.decode(new byte[]{}, 238), 0);
            KvStore.putInt(StringDecoder.decode(new byte[]{}, 85), 0);
            String date = dataFormat.format(new Date());
            KvStore.putString(StringDecoder2.decode(new byte[]{}, 146), date);
            LogUtils.d(StringDecoder.decode(new byte[]{}, 217), StringDecoder.decode(new byte[]{}, 0));
        }
    }

    public static void reportAdInfo(AdRequest adReq) {
        // This is BaseAdInfo's shared static map, changed in place, so the three entries added
        // below stay in it after the report, and any entries already in it are sent as well.
        HashMap adInfoMap = BaseAdInfo.adInfoMap;
        if(adInfoMap == null) return;
        // String.valueOf turns the id and type into text; the ad source is stored exactly as
        // returned, and HashMap accepts it even if it is null.
        String requestId = String.valueOf(adReq.getRequestId());
        adInfoMap.put(StringDecoder.decode(new byte[]{}, 143), requestId);

        String adType = String.valueOf(adReq.getAdType());
        adInfoMap.put(StringDecoder2.decode(new byte[]{}, 74), adType);

        String adSource = adReq.getAdSource();
        adInfoMap.put(StringDecoder.decode(new byte[]{}, 52), adSource);
        String msg = StringDecoder2.decode(new byte[]{}, 77) + adInfoMap;
        LogUtils.d(StringDecoder2.decode(new byte[]{}, 134), msg);
        // The report uses the display context of the current SDK instance, so SdkManager.getSdk()
        // must return one by the time this runs.
        EventReporter.report(SdkManager.getSdk().getDisplayContext(), StringDecoder2.decode(new byte[]{}, 249), adInfoMap);
    }
}
