/*
 * Runs a game's sign-in and purchases through the Xiaomi game-center SDK, exposed to its host
 * through the splash-ad base class. isAvailable reads the app id and key, registers the exit
 * runnable and status callback, starts the 200 ms polling task and schedules the banner. When that
 * task's listener runs, it checks the channel state and either logs in from the launcher activity
 * or hides the banner. showAd logs in if needed; startPurchase builds a MiBuyInfo, and startUniPay
 * maps the SDK result onto the SessionConfig status reported through onAdResult. After login,
 * reportLogin signs the account data, posts it to serverUrl on its own thread and sends an
 * analytics event.
 */
package com.fennovio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jd.ad.sdk.ad.BaseSplashAd;
import com.config.RemoteConfig;
import com.device.DeviceInfo;
import com.fm.analytics.AnalyticsHub;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;
import ad.manager.AdManager;
import app.monitor.ForegroundWatcher;
import app.monitor.ParamSigner;
import app.monitor.PollingTask;
import app.monitor.TaskCallback;
import app.core.pay.dialog.AppState;
import app.dialog.SessionConfig;
import app.data.KeyValue;
import app.data.ResultDispatcher;
import app.config3.NoticeConfig;
import app.analytics3.SdkManager;
import app.device.MainHandler;
import app.device.LogUtils;
import app.device.MainHandler;

import game.support.common.image.AssetDrawable;
import game.support.common.state.ChannelState;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class XiaomiPayPlugin extends BaseSplashAd {

    /**
     * Endpoint that reportLogin posts the signed login parameters to; resolved once, when the
     * class loads.
     */
    public static String serverUrl = StringDecoder2.decode(new byte[]{}, 166);

    static {
        // The return values of these two calls are not kept.
        StringDecoder.decode(new byte[]{}, 94);
        StringDecoder.decode(new byte[]{}, 168);
    }

    /**
     * Read from the shared resource text in isAvailable, with one fixed substring removed; sent as
     * a parameter in reportLogin.
     */
    public String appId=null;

    /**
     * Read like appId, but only used as the key passed to ParamSigner.sign; it is not put into the
     * posted parameter map.
     */
    public String appKey=null;

    /**
     * Set true on the first code-0 login result and not cleared in this class; showAd uses it to
     * skip login, and xiaomiExitGame uses it to choose the SDK exit flow.
     */
    public boolean loginSuccessful=false;

    /**
     * Set when a login failure is queued and cleared when it is delivered, so failures arriving
     * within that one-second window are dropped.
     */
    public boolean loginCanceled=false;

    /**
     * Stored on login success only when the uid is non-empty; otherwise it stays as before and
     * reportLogin still sends it.
     */
    public String userId=null;

    /**
     * Stored together with userId under the same non-empty uid condition, and sent by reportLogin.
     */
    public String sessionId = null;

    /**
     * Checked by showBanner(); cleared when the channel is disabled or the top activity is not a
     * login activity, and set again when a status check finds the channel enabled.
     */
    public boolean showBanner=true;

    /**
     * Obtained lazily from AdManager on the first showBanner call and reused after that.
     */
    public FrameLayout adContainer;
    /**
     * Runs pollingTask every 200 ms once isAvailable has set it up.
     */
    public ScheduledExecutorService scheduler =  Executors.newScheduledThreadPool(1);

    /**
     * Runs the foreground watcher that login starts. After stopPolling shuts it down, a later
     * startPolling call throws RejectedExecutionException.
     */
    public ScheduledExecutorService pollScheduler =  Executors.newScheduledThreadPool(1);

    /**
     * Its listener is installed by scheduleStatusCheck before isAvailable schedules it.
     */
    public PollingTask pollingTask =new PollingTask();

    /**
     * Created on the first startPolling call and reused by every later call.
     */
    public ForegroundWatcher pollTask;

    /**
     * True while the SDK exit dialog is open, so repeated exit requests are ignored; cleared by
     * the exit callback and on activity resume or destroy.
     */
    public boolean xiaomiExiting = false;

    /**
     * Any status value marks pollingTask finished; the value itself is not inspected here.
     */
    public SdkManager.StatusCallback statusCallback = new SdkManager.StatusCallback() {
        @Override
        public void onStatus(int status) {
            LogUtils.log(StringDecoder2.decode(new byte[]{}, 210), StringDecoder2.decode(new byte[]{}, 129));
            pollingTask.setFinished(true);
        }
    };

    /**
     * Registered in isAvailable as the host's exit callback. Before login it goes straight to
     * exitGame; after login it opens the SDK exit flow, one at a time.
     */
    public Runnable xiaomiExitGame = new Runnable() {
        @Override
        public void run() {
            LogUtils.log(StringDecoder.decode(new byte[]{}, 210), StringDecoder2.decode(new byte[]{}, 149) +xiaomiExiting);
            if(xiaomiExiting){
                return;
            }

            if(loginSuccessful) {
                xiaomiExiting = true;
                MiCommplatform.getInstance().miAppExit(SdkManager.getSdk().getTopActivity(), new OnExitListner() {
                    @Override
                    public void onExit(int i) {
                        LogUtils.log(StringDecoder2.decode(new byte[]{}, 75), StringDecoder.decode(new byte[]{}, 249) + i + StringDecoder2.decode(new byte[]{}, 173) + loginSuccessful);
                        xiaomiExiting = false;
                        // Code 10001 stops foreground polling and exits through ChannelState;
                        // -18006 falls back to the host exit dialog; any other code only clears
                        // the flag and the game keeps running.
                        if (i == 10001) {
                            LogUtils.log(StringDecoder.decode(new byte[]{}, 201), StringDecoder.decode(new byte[]{}, 29));
                            stopPolling();
                            ChannelState.exitApp(SdkManager.getSdk().getTopActivity());
                        } else if (i == -18006) {
                            exitGame();
                        }
                    }
                });
            }else{
                exitGame();
            }

        }
    };

    /**
     * Starts foreground polling and logs an analytics event before the SDK login. Every call
     * schedules the same watcher again on pollScheduler, so two logins leave two periodic runs of
     * it.
     */
    public final void login(final Activity activity, final LoginCallback callback){

        LogUtils.log(StringDecoder.decode(new byte[]{}, 197), StringDecoder.decode(new byte[]{}, 193));
        startPolling();
        LogUtils.log(StringDecoder.decode(new byte[]{}, 157), StringDecoder.decode(new byte[]{}, 218));
        AnalyticsHub.getInstance().event(SdkManager.getSdk().getDisplayContext(),  StringDecoder.decode(new byte[]{}, 105));
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {

            @Override
            public void finishLoginProcess(int code, MiAccountInfo arg1) {
                LogUtils.log(StringDecoder2.decode(new byte[]{}, 20), StringDecoder2.decode(new byte[]{}, 209) + code);
                // Code 0 is handled as success and -18006 is ignored with no callback at all, so a
                // caller waiting on it gets neither onSuccess nor onFailure. Every other code is
                // reported as a failure one second later.
                switch (code) {

                    case 0:						//登录成功
                        LogUtils.log(StringDecoder.decode(new byte[]{}, 84), StringDecoder2.decode(new byte[]{}, 180));
                        // The account is published through ResultDispatcher and stored only when a
                        // uid is present; the banner, analytics, flag and callback steps below run
                        // either way.
                        if (arg1 != null && !TextUtils.isEmpty(arg1.getUid())) {
                            KeyValue uv = new KeyValue();
                            uv.setKey(arg1.getUid());
                            uv.setValue(arg1.getNikename());
                            LogUtils.log(StringDecoder2.decode(new byte[]{}, 153), StringDecoder.decode(new byte[]{}, 214) + uv.toString());
                            ResultDispatcher.getInstance().handle(uv);
                            userId=arg1.getUid();
                            sessionId=arg1.getSessionId();
                        }
                        hideBanner();
                        LogUtils.log(StringDecoder.decode(new byte[]{}, 204), StringDecoder2.decode(new byte[]{}, 229));

                        AnalyticsHub.getInstance().event(SdkManager.getSdk().getDisplayContext(), StringDecoder2.decode(new byte[]{}, 105));

                        loginSuccessful = true;
                        // Success is delivered on the UI thread and always carries an empty
                        // string, not the session id.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null)
                                    callback.onSuccess("");
                            }
                        });
                        // Runs on a new thread, so the SDK callback is not blocked by the network
                        // request.
                        reportLogin();

                        break;
                    case -18006:
                        break;
                    default:
                        // A second failure within the one-second delay finds loginCanceled still
                        // true and is dropped. Example: failures at 0 ms and 400 ms produce one
                        // onFailure, at about 1000 ms, carrying the first code.
                        if (callback != null && !loginCanceled) {
                            loginCanceled = true;
                            MainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loginCanceled = false;
                                    callback.onFailure(code, StringDecoder2.decode(new byte[]{}, 225) + code);
                                }
                            }, 1000);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public boolean isAvailable(Context context) {
        // Once registered, later calls return true without repeating setup. If loadAd fails, the
        // setup below has already run, and the next call runs it again.
        if(isRegistered()){
            return true;
        }
        // The resource keys are resolved at run time; a null or empty result passes through
        // unchanged to reportLogin.
        appId = app.dialog.SdkManager.getShared().getResourceText(StringDecoder.decode(new byte[]{}, 9));

        appKey = app.dialog.SdkManager.getShared().getResourceText(StringDecoder2.decode(new byte[]{}, 30));


        if(appId!=null && appId.length()>0){
            // String.replace is literal, not a regex, so every occurrence of the fixed substring
            // is removed.
            appId = appId.replace(StringDecoder.decode(new byte[]{}, 193), "");

        }
        if(appKey!=null && appKey.length()>0){
            appKey = appKey.replace(StringDecoder2.decode(new byte[]{}, 15),"");

        }
        // Consent is reported to the SDK on every pass through this setup, before the polling and
        // banner steps.
        MiCommplatform.getInstance().onUserAgreed(SdkManager.getSdk().getTopActivity());
        AppState.getInstance().setOpenExitGameCallback(xiaomiExitGame);
        //设置用户状态回调方法，同步游戏状态
        SdkManager.getSdk().addStatusCallback(statusCallback);

        // The listener has to be set before pollingTask is scheduled, or a run could finish with
        // no listener installed.
        scheduleStatusCheck();
        // Starts at once and waits 200 ms between runs; the future is handed to the task so the
        // task holds its own handle.
        ScheduledFuture f =scheduler.scheduleWithFixedDelay(pollingTask,0,200,TimeUnit.MILLISECONDS);
        pollingTask.setFuture(f);

        scheduleBannerShow();

        // Only registration depends on loadAd; callbacks, polling and the banner timer are already
        // in place when it returns false.
        if(loadAd(context)) {
            register();
            return true;
        }
        return false;
    }

    /**
     * Posts showBanner to the main handler 2000 ms later, so a status check that clears showBanner
     * within those two seconds suppresses the banner.
     */
    public final void scheduleBannerShow(){
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                showBanner();
            }
        },2000);
    }

    /**
     * Replaces whatever the container holds with one full-size asset image. After one attempt to
     * create a missing container, a null result ends the call with a log entry. Visibility is not
     * reset, so after hideBanner has set the container GONE, the image is added to a hidden
     * container.
     */
    public final void showBanner(){
        LogUtils.log(StringDecoder2.decode(new byte[]{}, 102), StringDecoder.decode(new byte[]{}, 99) + showBanner);
        if(!showBanner){
            return;
        }
        if (adContainer == null) {
            adContainer = AdManager.getAdManager().getOrCreateContainer(StringDecoder2.decode(new byte[]{}, 141));
        }
        FrameLayout container = adContainer;
        if (container == null) {
            LogUtils.log(StringDecoder2.decode(new byte[]{}, 139), StringDecoder.decode(new byte[]{}, 175));
            return;
        }
        container.removeAllViews();
        ImageView imageView = new ImageView(SdkManager.getSdk().getDisplayContext());
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The click handler only writes a log entry.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogUtils.log(StringDecoder.decode(new byte[]{}, 250), StringDecoder2.decode(new byte[]{}, 17));
            }
        });
        imageView.setImageDrawable(new AssetDrawable(SdkManager.getSdk().getTopActivity(), StringDecoder.decode(new byte[]{}, 228)));
        LogUtils.log(StringDecoder2.decode(new byte[]{}, 44), StringDecoder2.decode(new byte[]{}, 39));
        adContainer.addView(imageView);
    }

    /**
     * Posted to the main handler so it can be called from SDK callbacks and worker threads; the
     * null check runs when the post executes. It leaves showBanner alone, so callers that want the
     * banner to stay off clear that flag themselves.
     */
    public final void hideBanner(){
        LogUtils.log(StringDecoder.decode(new byte[]{}, 188), StringDecoder2.decode(new byte[]{}, 228) +showBanner + StringDecoder.decode(new byte[]{}, 211) + adContainer);
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if(adContainer==null ){
                    return;
                }
                LogUtils.log(StringDecoder2.decode(new byte[]{}, 131), StringDecoder.decode(new byte[]{}, 121));
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Logs in only when the activity's class name equals the configured launcher name or the
     * launcher found in the package manager. Any other activity turns the banner off until the
     * next enabled status check. A null or finishing activity only produces a log entry.
     */
    public final void checkActivityAndLogin(Activity activity){
        if(activity!=null && !activity.isFinishing()) {
            String loginPart = NoticeConfig.getInstance().getLauncherActivityName();
            String actPart = (activity.getClass().getName());
            String launcherActivity = (findLauncherActivity(activity, activity.getPackageName()));
            LogUtils.log(StringDecoder2.decode(new byte[]{}, 151), StringDecoder.decode(new byte[]{}, 204) + loginPart + StringDecoder.decode(new byte[]{}, 174) + actPart + StringDecoder.decode(new byte[]{}, 169) + launcherActivity);
            if (actPart.equals(loginPart) || actPart.equals(launcherActivity)) {
                login(activity, new LoginCallback() {
                    @Override
                    public void onSuccess(String payChannel) {
                        LogUtils.log(StringDecoder.decode(new byte[]{}, 35), StringDecoder2.decode(new byte[]{}, 30) + payChannel);
                    }

                    @Override
                    public void onFailure(int code,String message) {
                        LogUtils.log(StringDecoder2.decode(new byte[]{}, 237), StringDecoder2.decode(new byte[]{}, 248));
                        // Each failure repeats the whole check while the remote pay channel is
                        // empty or equal to the one fixed value. Each retry comes only after
                        // login's one-second failure delay.
                        if (isUnsupportedChannel()) {
                            checkActivityAndLogin(activity);
                        }
                    }
                });
            } else {
                LogUtils.log(StringDecoder2.decode(new byte[]{}, 170), StringDecoder2.decode(new byte[]{}, 160));
                showBanner = false;
                hideBanner();
            }
        }else{
            LogUtils.log(StringDecoder.decode(new byte[]{}, 79), StringDecoder.decode(new byte[]{}, 122));
        }
    }

    /**
     * Queries the activities in the package that match a fixed action and category. Returns the
     * class name of the first match, or null when the package is unknown or nothing matches.
     */
    public final String findLauncherActivity(Context context,String packageName) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(packageName, 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // pi is null only when getPackageInfo threw NameNotFoundException.
        if(pi==null){
            return null;
        }

        Intent intent = new Intent(StringDecoder2.decode(new byte[]{}, 129), null);
        intent.addCategory(StringDecoder2.decode(new byte[]{}, 31));
        intent.setPackage(pi.packageName);

        PackageManager pManager = context.getPackageManager();
        List<ResolveInfo> apps = pManager.queryIntentActivities(intent, 0);

        for(ResolveInfo info:apps){

            LogUtils.log(StringDecoder2.decode(new byte[]{}, 84), StringDecoder2.decode(new byte[]{}, 243) +info);
        }

        if (apps.isEmpty()) {
            return null;
        }
        // The first entry in the list PackageManager returns is taken; any other matches are only
        // logged.
        ResolveInfo ri = apps.iterator().next();
        if (ri != null ) {
            ActivityInfo actInfo = ri.activityInfo;
            String packageStr = actInfo.packageName;
            String activityStr = actInfo.name;
            return activityStr;
        }
        return null;
    }

    /**
     * True when the remote value is null, empty, or equal to one fixed string.
     */
    public final boolean isUnsupportedChannel() {
        String payChannel = RemoteConfig.getValue(StringDecoder2.decode(new byte[]{}, 13));
        LogUtils.trace(StringDecoder.decode(new byte[]{}, 159), StringDecoder2.decode(new byte[]{}, 72) + payChannel);
        return TextUtils.isEmpty(payChannel) || payChannel.equals(StringDecoder2.decode(new byte[]{}, 110));
    }

    @Override
    public void showAd(final Activity activity, final SessionConfig ad) {

        if (!isRegistered()){
            LogUtils.log(StringDecoder.decode(new byte[]{}, 90), StringDecoder2.decode(new byte[]{}, 244));
            ad.setStatusCode(-2);
            onAdResult(ad);
            return;
        }

        if(loginSuccessful){
            LogUtils.log(StringDecoder.decode(new byte[]{}, 223), StringDecoder2.decode(new byte[]{}, 152));

            //开始购买
            startPurchase(activity,ad,true);
        }else{
            LogUtils.log(StringDecoder2.decode(new byte[]{}, 134), StringDecoder2.decode(new byte[]{}, 2));

            login(activity, new LoginCallback() {
                @Override
                public void onSuccess(String sessionId) {
                    //开始购买
                    startPurchase(activity,ad,true);
                }

                @Override
                public void onFailure(int code,String message) {
                    ad.setStatusMessage(StringDecoder.decode(new byte[]{}, 111));
                    ad.setStatusCode(1);
                    onAdResult(ad);
                }
            });
        }
    }

    /**
     * Code 0 gives status 0 and reports the order as delivered. -18004 and -12 give status 2, and
     * any other code gives status 1 with a message. -102 logs in again once and retries with
     * retryLogin false, so a second -102 ends with status 1 and no message.
     */
    public final void startUniPay(final Activity activity, final SessionConfig ad, final MiBuyInfo miBuyInfo, final boolean retryLogin){
        MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener(){
            @Override
            public void finishPayProcess(int code) {
                LogUtils.log(StringDecoder2.decode(new byte[]{}, 57), StringDecoder2.decode(new byte[]{}, 14) + code);
                switch (code) {
                    case 0:
                        ad.setStatusMessage(StringDecoder.decode(new byte[]{}, 220));
                        ad.setStatusCode(0);
                        onAdResult(ad);
                        // The media id that served as the order id is reported, with a fixed
                        // string in the transaction slot.
                        reportOrder(ad.getMediaId(), StringDecoder.decode(new byte[]{}, 194),true);
                        break;
                    case -18004:
                    case -12:
                        ad.setStatusMessage(StringDecoder.decode(new byte[]{}, 8));
                        ad.setStatusCode(2);
                        onAdResult(ad);
                        break;
                    case -102:
                        if(retryLogin) {
                            login(activity, new LoginCallback() {
                                @Override
                                public void onSuccess(String payChannel) {
                                    startUniPay(activity,ad,miBuyInfo,false);
                                }

                                @Override
                                public void onFailure(int code,String message) {
                                    ad.setStatusMessage(StringDecoder.decode(new byte[]{}, 88));
                                    ad.setStatusCode(1);
                                    onAdResult(ad);
                                }
                            });
                        } else {
                            ad.setStatusCode(1);
                            onAdResult(ad);
                        }
                        break;
                    default:
                        ad.setStatusMessage(StringDecoder2.decode(new byte[]{}, 61));
                        ad.setStatusCode(1);
                        onAdResult(ad);
                        break;
                }
            }
        });
    }

    /**
     * The session title is the product code; a null title ends with status -3 and nothing reaches
     * the SDK. The media id doubles as the order id, and cpUserInfo joins two device parts and the
     * session tag with two fixed separators. The count is always one.
     */
    public final void startPurchase(Activity activity,SessionConfig ad,boolean retryLogin) {
        LogUtils.log(StringDecoder.decode(new byte[]{}, 95), StringDecoder.decode(new byte[]{}, 44) + ad);
        String productCode = ad.getTitle();
        if (productCode == null) {
            ad.setStatusCode(-3);
            onAdResult(ad);
            return;
        }


        String cpUserInfo = DeviceInfo.getFirstPart()  + StringDecoder.decode(new byte[]{}, 204) + DeviceInfo.getSecondPart()+StringDecoder2.decode(new byte[]{}, 12)+ad.getTag();

        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(ad.getMediaId());
        miBuyInfo.setProductCode(productCode);
        miBuyInfo.setCount(1);
        miBuyInfo.setCpUserInfo(cpUserInfo);

        LogUtils.log(StringDecoder2.decode(new byte[]{}, 218), StringDecoder.decode(new byte[]{}, 5)+ad.getMediaId());
        LogUtils.log(StringDecoder.decode(new byte[]{}, 6), StringDecoder.decode(new byte[]{}, 88) +cpUserInfo);

        startUniPay(activity,ad,miBuyInfo,true);
    }

    /**
     * transactionID is placed in the report's error-message field.
     */
    public final void reportOrder(String orderId,String transactionID,boolean isDelivery) {
        MiReportOrder order = new MiReportOrder();
        order.setCpOrderId(orderId);
        order.setDelivery(isDelivery);
        order.setErrMsg(transactionID);
        MiCommplatform.getInstance().miReportOrder(order);
    }

    /**
     * Blocking POST with 10 s connect and read timeouts, so it has to run off the Android main
     * thread, as reportLogin does. Returns the body with a fixed separator appended after each
     * line, or an empty string on any other status or exception.
     */
    public final String postRequest(String requestUrl, String message1) {
        StringBuilder stringBuilder = new StringBuilder();
        HttpURLConnection httpUrlConn = null;
        try {
            URL url = new URL(requestUrl);
            // 创建连接
            httpUrlConn = (HttpURLConnection) url.openConnection();
            httpUrlConn.setRequestMethod(StringDecoder2.decode(new byte[]{}, 178));
            httpUrlConn.setRequestProperty(StringDecoder2.decode(new byte[]{}, 40), StringDecoder.decode(new byte[]{}, 199));
            // 设置连接属性
            httpUrlConn.setRequestProperty(StringDecoder.decode(new byte[]{}, 153), StringDecoder.decode(new byte[]{}, 176));
            httpUrlConn.setRequestProperty(StringDecoder2.decode(new byte[]{}, 146), StringDecoder.decode(new byte[]{}, 245));
            httpUrlConn.setUseCaches(false);
            httpUrlConn.setDoOutput(true);
            // 设置是否向HttpURLConnection 输入, 默认是 true
            httpUrlConn.setDoInput(true);
            httpUrlConn.setConnectTimeout(10000);
            httpUrlConn.setReadTimeout(10000);
            //连接
            httpUrlConn.connect();
            // 向HttpURLConnection写入请求
            DataOutputStream dataos = new DataOutputStream(httpUrlConn.getOutputStream());
            // writeBytes keeps only the low byte of each char, so the body must be single-byte
            // text to arrive intact.
            dataos.writeBytes(message1);
            dataos.flush();
            dataos.close();

            // Any status but exactly 200, including other 2xx codes, produces an empty result.
            if (httpUrlConn.getResponseCode() == 200) {
                InputStreamReader isr = new InputStreamReader(httpUrlConn.getInputStream(), StringDecoder2.decode(new byte[]{}, 12));
                BufferedReader bufferedReader = new BufferedReader(isr);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line).append(StringDecoder2.decode(new byte[]{}, 189));
                }
            } else {
                stringBuilder = new StringBuilder();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpUrlConn != null)
                httpUrlConn.disconnect();
        }
        return stringBuilder.toString();
    }

    /**
     * Installs the listener that reacts when pollingTask finishes; isAvailable calls it before
     * scheduling that task.
     */
    public final void scheduleStatusCheck(){
        pollingTask.setListener(new TaskCallback() {
            @Override
            public void onFinished() {
                // Enabled: re-allow the banner and try to log in from the current top activity.
                // Disabled: suppress and hide it.
                boolean xiaomiStatusSt= ChannelState.isEnabled();
                LogUtils.log(StringDecoder.decode(new byte[]{}, 241), StringDecoder.decode(new byte[]{}, 6) + xiaomiStatusSt);
                if (xiaomiStatusSt) {
                    showBanner = true;
                    Activity activity = SdkManager.getSdk().getTopActivity();

                    checkActivityAndLogin(activity);
                } else {
                    showBanner=false;
                    hideBanner();
                }
            }
        });
    }

    /**
     * shutdownNow is one-way: the watcher is stopped and this executor cannot take new tasks, so a
     * later startPolling call throws.
     */
    public final void stopPolling(){
        LogUtils.log(StringDecoder.decode(new byte[]{}, 3), StringDecoder2.decode(new byte[]{}, 118));
        if(pollScheduler!=null && !pollScheduler.isShutdown()){
            LogUtils.log(StringDecoder2.decode(new byte[]{}, 240), StringDecoder2.decode(new byte[]{}, 24));
            if(pollTask!=null) {
                pollTask.stopTask(true);
            }
            pollScheduler.shutdownNow();
        }
    }

    /**
     * Runs the watcher every second after an 8 s delay; each call stores only the latest future on
     * the shared watcher.
     */
    public final void startPolling(){
        if(pollTask == null){
            pollTask = new ForegroundWatcher();
        }
        ScheduledFuture f =pollScheduler.scheduleWithFixedDelay(pollTask, 8, 1, TimeUnit.SECONDS);
        pollTask.setFuture(f);
    }

    /**
     * Registers process termination as the dialog's primary action, then shows the dialog; the
     * process ends only if that action runs.
     */
    public void exitGame(){
        app.dialog.SdkManager.getShared().setPrimaryCallback(new Runnable() {
            @Override
            public void run() {
                Process.killProcess(Process.myPid());
            }
        });
        app.dialog.SdkManager.getShared().showAdDialog();
    }

    /**
     * On its own thread, builds the three account parameters, signs them with appKey, and posts
     * the base string, a separator and the signature to serverUrl. The JSON reply then becomes an
     * analytics event.
     */
    public final void reportLogin(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String,String> xiaomi_params = new HashMap<String, String>();
                xiaomi_params.put(StringDecoder2.decode(new byte[]{}, 185), appId);
                xiaomi_params.put(StringDecoder2.decode(new byte[]{}, 112), userId);
                xiaomi_params.put(StringDecoder.decode(new byte[]{}, 27), sessionId);
                String ss = ParamSigner.buildSignBase(xiaomi_params);
                String signStr = null;
                try {
                    signStr = ParamSigner.sign(xiaomi_params, appKey);
                    String req= postRequest(serverUrl,ss+StringDecoder2.decode(new byte[]{}, 160)+signStr);
                    LogUtils.log(StringDecoder2.decode(new byte[]{}, 245), StringDecoder2.decode(new byte[]{}, 70)+req);
                    // An empty reply, from a non-200 status or a failed request, ends the thread
                    // with no event.
                    if(TextUtils.isEmpty(req)){
                        return;
                    }

                    JSONObject message_json = new JSONObject(req);
                    String adType1 = StringDecoder.decode(new byte[]{}, 205);
                    String elementType1 = StringDecoder.decode(new byte[]{}, 149);

                    // A missing result field reads as -1 and a missing coin field as 0, so the
                    // default labels stay and no coin entry is added.
                    int resultCode = message_json.optInt(StringDecoder.decode(new byte[]{}, 241), -1);
                    int coin = message_json.optInt(StringDecoder.decode(new byte[]{}, 153));

                    LogUtils.log(StringDecoder2.decode(new byte[]{}, 244), StringDecoder2.decode(new byte[]{}, 51)+coin);
                    // Only result 200 with code 407, 408 or 409 replaces the default pair of
                    // labels; any other combination keeps them.
                    if (200 == resultCode) {
                        int code = message_json.optInt(StringDecoder2.decode(new byte[]{}, 190), -1);
                        switch (code) {
                            case 407: {
                                adType1 = StringDecoder.decode(new byte[]{}, 56);
                                elementType1 = StringDecoder.decode(new byte[]{}, 10);
                                break;
                            }
                            case 408: {
                                adType1 = StringDecoder.decode(new byte[]{}, 32);
                                elementType1 = StringDecoder2.decode(new byte[]{}, 235);
                                break;
                            }
                            case 409: {
                                adType1 = StringDecoder.decode(new byte[]{}, 154);
                                elementType1 = StringDecoder2.decode(new byte[]{}, 221);
                                break;
                            }
                            default:
                                break;
                        }
                    }

                    Map<String, String> map = new HashMap<String, String>();
                    map.put(StringDecoder2.decode(new byte[]{}, 227), adType1);
                    map.put(StringDecoder2.decode(new byte[]{}, 245), elementType1);
                    map.put(StringDecoder.decode(new byte[]{}, 74), StringDecoder2.decode(new byte[]{}, 19));
                    // The coin entry is added only when positive.
                    if(coin>0){
                        map.put(StringDecoder.decode(new byte[]{}, 120), String.valueOf(coin));
                    }
                    LogUtils.log(StringDecoder.decode(new byte[]{}, 205),StringDecoder.decode(new byte[]{}, 182));
                    AnalyticsHub.getInstance().event(SdkManager.getSdk().getDisplayContext(), StringDecoder.decode(new byte[]{}, 96), map);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }).start();
    }

    /**
     * login always passes an empty string to onSuccess, whatever the parameter is named.
     */
    public interface LoginCallback{
        void onSuccess(String sessionId);
        void onFailure(int code,String message);
    }

    @Override
    public void onActivityStop(Activity activity) {
        super.onActivityStop(activity);
    }

    @Override
    public String getPositionId() {
        return StringDecoder2.decode(new byte[]{}, 100);
    }

    /**
     * Constant values handed back to the base class.
     */
    @Override
    public int getAdType() {
        return 106;
    }

    @Override
    public int getTimeout() {
        return 3;
    }

    /**
     * Clearing the flag here and in onActivityResume lets a new exit request through if the exit
     * dialog went away without calling back.
     */
    @Override
    public void onActivityDestroy(Activity activity) {
        super.onActivityDestroy(activity);
        xiaomiExiting = false;
    }

    @Override
    public void onActivityResume(Activity activity) {
        super.onActivityResume(activity);
        if(xiaomiExiting){
            xiaomiExiting = false;
        }
    }
}
