/*
 * Opens a URL or Intent from the application context, choosing one of three ways by the URL's
 * prefix. launchUrl sends URLs with either of two decoded prefixes to WebViewActivity, sends those
 * passing isIntentScheme to one fixed decoded package, and parses any other URL into a browsable
 * Intent for startIntent. When the Intent names no package, startIntent queries the matching
 * activities and pins one package before starting, falling back to the unmodified Intent if that
 * start throws. Each path catches its exceptions, logs them and reports the outcome as a boolean.
 */
package app.launch;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.miui.zeus.landingpage.sdk.activity.WebViewActivity;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

/**
 * 打开链接与启动 Intent 的工具方法.
 */
public class  UrlLauncher {


    /**
     * Returns true only when startActivity was called without an exception; it does not tell
     * whether the target handled the URL. Empty URLs return before logging, so every later
     * TextUtils.isEmpty check on url sees a non-empty string.
     */
    public static boolean launchUrl(String url, boolean sharedProcess, int compatibleJump) {
        boolean isWebUrl;
        if (AppContextHolder.appContext != null) {
            if (TextUtils.isEmpty(url)) {
                AppLog.error(StringDecoder.decode(new byte[]{}, 85), StringDecoder.decode(new byte[]{}, 55));
                return false;
            }
            String tag = StringDecoder2.decode(new byte[]{}, 198);
            try {
                AppLog.debugArgs(tag, StringDecoder2.decode(new byte[]{}, 181), url, StringDecoder2.decode(new byte[]{}, 191), sharedProcess + StringDecoder2.decode(new byte[]{}, 128) + compatibleJump);
                // A URL starting with either decoded prefix takes the WebViewActivity branch; all
                // other URLs go on to the isIntentScheme test.
                if (TextUtils.isEmpty(url) || !url.startsWith(StringDecoder2.decode(new byte[]{}, 12)) && !url.startsWith(StringDecoder2.decode(new byte[]{}, 183))) {
                    isWebUrl = false;
                } else {
                    isWebUrl = true;
                }
                if (isWebUrl) {
                    AppLog.debug(StringDecoder.decode(new byte[]{}, 122), StringDecoder.decode(new byte[]{}, 54));
                    try {
                        Context appContext = AppContextHolder.getAppContext();
                        Intent intent = new Intent(appContext, WebViewActivity.class);
                        // NEW_TASK is needed because the activity is started from the application
                        // context, not from an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bundle = new Bundle();
                        bundle.putString(StringDecoder.decode(new byte[]{}, 32), url);
                        bundle.putBoolean(StringDecoder.decode(new byte[]{}, 93), sharedProcess);
                        bundle.putInt(StringDecoder2.decode(new byte[]{}, 248), compatibleJump);
                        intent.putExtras(bundle);
                        appContext.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        AppLog.errorWithStack(StringDecoder.decode(new byte[]{71, 88, 103, 87, 99, 104, 116, 49, 69, 107, 73, 106, 82, 67, 70, 48, 65, 71, 107, 70, 100, 103, 61, 61, 10}, 85), StringDecoder2.decode(new byte[]{}, 137), e);
                        return false;
                    }
                } else if (isIntentScheme(url)) {
                    AppLog.debug(StringDecoder.decode(new byte[]{74, 107, 99, 112, 84, 83, 82, 75, 76, 88, 48, 99, 101, 120, 53, 76, 80, 49, 89, 54, 83, 81, 61, 61, 10}, 106), StringDecoder.decode(new byte[]{}, 249));
                    Context appContext = AppContextHolder.getAppContext();
                    // This repeats the branch test and always holds here, so return false below is
                    // reached only after a failed start.
                    if (!TextUtils.isEmpty(url) && isIntentScheme(url)) {
                        try {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(url));
                            // Pinning a decoded package makes the intent target that app alone; if
                            // no activity there accepts it, startActivity throws and the method
                            // returns false.
                            intent.setPackage(StringDecoder.decode(new byte[]{}, 144));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // These flags keep the started activity out of recents and, together
                            // with NEW_TASK, open it in a new task even when one already exists.
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            appContext.startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            AppLog.errorWithStack(StringDecoder2.decode(new byte[]{}, 58), StringDecoder.decode(new byte[]{}, 156), e);
                        }
                    }
                    return false;
                } else {
                    AppLog.debug(StringDecoder.decode(new byte[]{75, 48, 111, 107, 81, 67, 108, 72, 73, 72, 65, 82, 100, 104, 78, 71, 77, 108, 115, 51, 82, 65, 61, 61, 10}, 103), StringDecoder2.decode(new byte[]{}, 114));
                    Intent intent = null;
                    if (!TextUtils.isEmpty(url)) {
                        try {
                            // Any other URL is parsed into an Intent; a URL that cannot be parsed
                            // throws, which leaves intent null and the method returns false.
                            intent = Intent.parseUri(url, 0);
                            // Adding CATEGORY_BROWSABLE and clearing any component or selector
                            // named in the URL limits the launch to activities that declare
                            // themselves browsable, found by normal resolution.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                        } catch (Exception e) {
                            AppLog.errorWithStack(StringDecoder2.decode(new byte[]{}, 186), StringDecoder2.decode(new byte[]{}, 248), e);
                        }
                    }
                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        return startIntent(intent);
                    }
                    return false;
                }
            } catch (Exception e) {
                // Anything escaping the branches still ends as a logged false, so callers get no
                // Exception from this method.
                AppLog.errorWithStack(StringDecoder.decode(new byte[]{}, 215), StringDecoder2.decode(new byte[]{}, 204), e);
                return false;
            }
        } else {
            AppLog.error(StringDecoder.decode(new byte[]{}, 89), StringDecoder2.decode(new byte[]{}, 99));
            return false;
        }
    }

    /**
     * Launches an Intent from the application context, first trying a copy pinned to one chosen
     * package and then the original as given; returns false only when the context or intent is
     * null or the last start attempt throws.
     */
    public static boolean startIntent(Intent intent) {
        Context appContext = AppContextHolder.getAppContext();
        if (appContext != null && intent != null) {
            boolean started = false;
            // An Intent that already names a package skips resolution and goes straight to the
            // plain start below.
            if (TextUtils.isEmpty(intent.getPackage())) {
                Intent resolvedIntent = new Intent(intent);
                if (resolvedIntent.getScheme() != null) {
                    PackageManager packageManager = appContext.getPackageManager();
                    // GET_RESOLVED_FILTER fills ResolveInfo.filter, which the host matching below
                    // reads.
                    List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(resolvedIntent, PackageManager.GET_RESOLVED_FILTER);
                    ResolveInfo resolveInfo = null;
                    if (queryIntentActivities != null) {
                        if (queryIntentActivities.size() == 1) {
                            resolveInfo = queryIntentActivities.get(0);
                        } else if (queryIntentActivities.size() > 1) {
                            // Sorting by display label makes "first" mean first by label, which
                            // decides both the final fallback and which host match wins.
                            Collections.sort(queryIntentActivities, new ResolveInfo.DisplayNameComparator(packageManager));
                            ResolveInfo fallbackInfo = null;
                            // Two decoded package names get special roles: the first becomes the
                            // fallback, the second the preferred choice; the loop has no break, so
                            // if a package has several activities the last one in label order is
                            // kept.
                            for (ResolveInfo candidate : queryIntentActivities) {
                                if (TextUtils.equals(candidate.activityInfo.packageName, StringDecoder2.decode(new byte[]{}, 52))) {
                                    fallbackInfo = candidate;
                                } else {
                                    if (TextUtils.equals(candidate.activityInfo.packageName, StringDecoder.decode(new byte[]{}, 189))) {
                                        resolveInfo = candidate;
                                    }
                                }
                            }
                            // Without the preferred package, the first activity in label order
                            // whose filter names the data's host is chosen.
                            if (resolveInfo == null) {
                                // 优先选择 intent-filter 中声明了相同 host 的应用
                                Iterator<ResolveInfo> it = queryIntentActivities.iterator();
                                while (true) {
                                    if (!it.hasNext()) {
                                        break;
                                    }
                                    ResolveInfo candidate = it.next();
                                    Uri data = resolvedIntent.getData();
                                    boolean hostMatched = false;
                                    // hasDataAuthority only screens the filter; the inner loop
                                    // then requires an authority entry whose host string equals
                                    // the URI's host exactly under TextUtils.equals.
                                    if (data != null && candidate.filter.hasDataAuthority(data)) {
                                        Iterator<IntentFilter.AuthorityEntry> authorities = candidate.filter.authoritiesIterator();
                                        while (true) {
                                            if (authorities != null && authorities.hasNext()) {
                                                if (TextUtils.equals(authorities.next().getHost(), data.getHost())) {
                                                    hostMatched = true;
                                                    break;
                                                }
                                            } else {
                                                break;
                                            }
                                        }
                                    }
                                    if (hostMatched) {
                                        resolveInfo = candidate;
                                        break;
                                    }
                                }
                                // No host match: the decoded fallback package if one was seen,
                                // otherwise the first activity by label.
                                if (resolveInfo == null) {
                                    if (fallbackInfo != null) {
                                        resolveInfo = fallbackInfo;
                                    } else {
                                        resolveInfo = queryIntentActivities.get(0);
                                    }
                                }
                            }
                        }
                    }
                    if (resolveInfo != null) {
                        // setPackage restricts resolution to that package, so the system does not
                        // offer a choice among the other matches.
                        resolvedIntent.setPackage(resolveInfo.activityInfo.packageName);
                    }
                }
                // A failed start of the copy is only logged; started stays false so the original
                // Intent gets a second try below.
                try {
                    appContext.startActivity(resolvedIntent);
                    started = true;
                } catch (Exception e) {
                    AppLog.errorWithStack(StringDecoder2.decode(new byte[]{}, 0), StringDecoder.decode(new byte[]{}, 75), e);
                }
            }
            if (!started) {
                try {
                    appContext.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    AppLog.errorWithStack(StringDecoder.decode(new byte[]{}, 75), StringDecoder.decode(new byte[]{}, 214), e);
                    return false;
                }
            }
            return true;
        }
        AppLog.error(StringDecoder2.decode(new byte[]{}, 213), StringDecoder2.decode(new byte[]{}, 92));
        return false;
    }

    /**
     * True when the URL's scheme equals a decoded value and its host ends with one of three
     * decoded suffixes; endsWith compares plain text, so any host whose tail equals a suffix
     * passes. Parse errors are logged and give false.
     */
    public static boolean isHttpHost(String str) {
        try {
            Uri uri = Uri.parse(str);
            if (TextUtils.equals(uri.getScheme(), StringDecoder.decode(new byte[]{}, 72)) && !TextUtils.isEmpty(uri.getHost())) {
                String host = uri.getHost();
                if (host.endsWith(StringDecoder2.decode(new byte[]{}, 15)) || host.endsWith(StringDecoder.decode(new byte[]{}, 177)) || host.endsWith(StringDecoder.decode(new byte[]{}, 109))) {
                    return true;
                }
            }
        } catch (Exception e) {
            AppLog.errorWithStack(StringDecoder2.decode(new byte[]{}, 23), StringDecoder2.decode(new byte[]{}, 79), e);
        }
        return false;
    }

    /**
     * Prefix test against two decoded strings; a null str throws NullPointerException, which
     * launchUrl avoids by returning on empty input first.
     */
    public static boolean isIntentScheme(String str) {
        return str.startsWith(StringDecoder2.decode(new byte[]{}, 249)) || str.startsWith(StringDecoder.decode(new byte[]{}, 13));
    }

}
