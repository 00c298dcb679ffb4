/*
 * Chooses one installed activity for an implicit intent and pins the intent to that app's package.
 * resolveActivity asks for matching activities with their filters. It prefers one decoded package
 * name, then an activity whose filter declares the URI's host, then a second decoded package, and
 * last the first entry after sorting by display name.
 */
package app.launch3;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

/**
 * Intent 解析器
 */
public class IntentResolver {

    // Intent resolve with filter
    public static ResolveInfo resolveActivity(Intent intent, Context context) {
        // GET_RESOLVED_FILTER fills ResolveInfo.filter, which matchesDataAuthority reads.
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);

        if (infos == null) return null;

        int size = infos.size();
        // A single match is returned without sorting or preference checks; an empty list yields
        // null.
        if (size == 1) {
            return infos.get(0);
        } else if (size > 1) {
            ResolveInfo info;
            // Sorting makes the final get(0) fallback deterministic: it is the entry with the
            // alphabetically first label.
            Collections.sort(infos, new ResolveInfo.DisplayNameComparator(pm));

            ResolveInfo fallbackInfo = null;
            ResolveInfo resultInfo = null;

            // Later matches overwrite earlier ones, so with duplicates the last entry in sorted
            // order wins for either package.
            for (ResolveInfo temp : infos) {
                if (TextUtils.equals(temp.activityInfo.packageName, ByteStringDecoder.decode(new byte[]{}, 19))) {
                    fallbackInfo = temp;
                    continue;
                }
                if (TextUtils.equals(temp.activityInfo.packageName, StringDecoder2.decode(new byte[]{}, 243))) {
                    resultInfo = temp;
                }
            }

            if (resultInfo == null) {
                for (ResolveInfo temp : infos) {
                    if (matchesDataAuthority(intent, temp)) {
                        resultInfo = temp;
                        break;
                    }
                }
            }

            if (resultInfo != null) {
                return resultInfo;
            } else {
                if (fallbackInfo != null) {
                    return fallbackInfo;
                }
                info = infos.get(0);
            }
            return info;
        }
        return null;
    }

    public static void resolveAndSetPackage(Intent intent, Context context) {
        // Intents without a data scheme are left unchanged and are started exactly as given.
        if ((intent == null) || intent.getScheme() == null) {
            return;
        }

        ResolveInfo resolveInfo = resolveActivity(intent, context);
        if (resolveInfo == null) {
            return;
        }

        intent.setPackage(resolveInfo.activityInfo.packageName);
    }

    public static boolean matchesDataAuthority(Intent intent, ResolveInfo resolveInfo) {
        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }

        // hasDataAuthority accepts wildcard hosts, but the loop then needs an entry whose host
        // string equals the URI host exactly. For example, host "a.b.com" passes a "*.b.com" entry
        // in hasDataAuthority, but the equality check fails.
        boolean match = resolveInfo.filter.hasDataAuthority(uri);
        if (match) {
            IntentFilter.AuthorityEntry entry;
            for (Iterator<IntentFilter.AuthorityEntry> i = resolveInfo.filter.authoritiesIterator();
                 (i != null) && i.hasNext(); ) {
                entry = i.next();
                if (TextUtils.equals(entry.getHost(), uri.getHost())) {
                    return true;
                }
            }
        }
        return false;
    }

}
