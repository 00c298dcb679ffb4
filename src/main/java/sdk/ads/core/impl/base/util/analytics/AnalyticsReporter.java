/*
 * Builds custom analytics actions and hands them to one shared Analytics instance without blocking
 * the caller. reportAdEvent and reportEvent call buildAction, which adds the event fields, the
 * elapsed time and then the base parameters from addBaseParams. They pass the finished action to
 * track under a tracker name. track does nothing while the static enabled flag is false, drops a
 * null action or an empty name, and otherwise runs the tracker call on
 * MainHandler.CACHED_EXECUTOR.
 */
package sdk.ads.core.impl.base.util.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.xiaomi.analytics.Action;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.LogEvent;
import com.xiaomi.analytics.Tracker;

import app.util.DeviceInfo2;
import app.sdk.support.Logger2;
import app.util.SdkContext;
import app.device.MainHandler;
import app.ads.util.NetUtils;
import app.reflect.task.LoggedTask;
import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

public final class AnalyticsReporter {
  public static boolean enabled = true;
  /**
   * Created during class initialization, so SdkContext.getContext() must already return a context
   * when this class is first touched. The static block below then applies SdkContext.isDebugOn().
   */
  public static Analytics analytics = Analytics.getInstance(SdkContext.getContext());
  static {
    analytics.setDebugOn(SdkContext.isDebugOn());
  }

  /**
   * Adds the app package name, the network type from NetUtils, the SdkContext session id and two
   * decoded constant values to the given action in place. Each key string is decoded anew on every
   * call.
   */
  public static void addBaseParams(Context context, Action action) {
    String packageName = context.getPackageName();
    action.addParam(ByteStringDecoder.decode(new byte[] {}, 39), packageName)
            .addParam(StringDecoder2.decode(new byte[] {}, 203),
                    StringDecoder2.decode(new byte[] {}, 139))
            .addParam(ByteStringDecoder.decode(new byte[] {}, 204), NetUtils.getNetworkType(context))
            .addParam(StringDecoder2.decode(new byte[] {}, 148), SdkContext.getSessionId())
            .addParam(StringDecoder2.decode(new byte[] {}, 117), ByteStringDecoder.decode(new byte[] {}, 210));
  }

  public static Action buildAction(String id, String assetUrl, long startSystemTimeMillis, Context context, String category, String type, String message, String contents) {
    long currentSystemTimeMillis = System.currentTimeMillis();
    Action action = Actions.newCustomAction()
            .addParam(ByteStringDecoder.decode(new byte[] {}, 190), category)
            .addParam(StringDecoder2.decode(new byte[] {}, 25), id)
            .addParam(StringDecoder2.decode(new byte[] {}, 55), assetUrl)
            .addParam(StringDecoder2.decode(new byte[] {}, 11), currentSystemTimeMillis - startSystemTimeMillis)
            .addParam(StringDecoder2.decode(new byte[] {}, 109), type)
            .addParam(StringDecoder2.decode(new byte[] {}, 18), message)
            .addParam(ByteStringDecoder.decode(new byte[] {}, 13), contents)
            ;

    // Base parameters go into the same action object after the event fields, and that object is
    // returned.
    addBaseParams(context, action);
    return action;
  }

  public static void track(final String name, final Action action) {
    if (!enabled) {
      return;
    }
    // Invalid input is logged and discarded rather than queued. When reporting is disabled, the
    // method returns before this check.
    if (action == null || TextUtils.isEmpty(name)) {
      Logger2.error(ByteStringDecoder.decode(new byte[] {}, 81)
      , ByteStringDecoder.decode(new byte[] {}, 114));
      return;
    }
    // The tracker lookup and track call run later on the cached executor, so changes made to
    // action after this returns may still be sent. The enabled flag is read only here, not when
    // the task runs.
    MainHandler.CACHED_EXECUTOR.execute(new LoggedTask(ByteStringDecoder.decode(new byte[] {}, 203), ByteStringDecoder.decode(new byte[] {}, 205)) {
      @Override
      public void execute() throws Exception {
        Tracker tracker = getAnalytics().getTracker(name);
        tracker.track(ByteStringDecoder.decode(new byte[] {}, 20), action, getIdType());
      }
    });
  }

  /**
   * DeviceInfo2 decides between the two types: MIUI ROMs get the GUID id type, and all others get
   * the default. getIdType calls this for every tracked event rather than caching it.
   */
  public static LogEvent.IdType resolveIdType() {
    if (!DeviceInfo2.isMiuiRom()) {
      return LogEvent.IdType.TYPE_DEFAULT;
    }
    return LogEvent.IdType.TYPE_GUID;
  }

  public static void setEnabled(boolean enabled) {
    AnalyticsReporter.enabled = enabled;
  }

  /**
   * Gets analytics.
   *
   * @return the analytics
   */
  public static Analytics getAnalytics() {
    return analytics;
  }

  /**
   * Gets id type.
   *
   * @return the id type
   */
  public static LogEvent.IdType getIdType() {
    return resolveIdType();
  }

  public static void reportAdEvent(String id, BaseAdInfo adInfo, String category, String type, long startTimeMillis, String contents) {
    Context context = SdkContext.getContext();
    // adInfo must be non-null. Its first asset URL fills the asset field, and its id, converted to
    // a string, fills the message field.
    String assetUrl = adInfo.getFirstAssetUrl();
    String adId = String.valueOf(adInfo.getId());
    Action action = buildAction(id, assetUrl, startTimeMillis, context, category, type, adId, contents);
    track(ByteStringDecoder.decode(new byte[] {}, 116), action);

  }

  public static void reportEvent(String id, String category, String type, long startTimeMillis, String contents) {
    // Events not tied to an ad pass empty strings for the asset URL and the message fields.
    Action action = buildAction(id, "", startTimeMillis, SdkContext.getContext(), category, type, "", contents);
    track(ByteStringDecoder.decode(new byte[] {}, 77), action);

  }
}
