/*
 * Shows and updates one download-progress notification per URL. show posts it under an id hashed
 * from the URL and records that URL's id, builder and custom view (or null) in maps.
 * updateProgress and setComplete look those entries up by URL and repost under the same id, and
 * cancel clears them. With flag 2, show uses a custom RemoteViews layout; otherwise the standard
 * content text and progress bar carry the state. setComplete keeps the finished file per URL for
 * getFile.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.app.NotificationReceiver;
import com.app.R;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import java.io.File;
import java.util.HashMap;

public class NotificationHelper {
    public static NotificationHelper instance;
    /**
     * Builder and custom view from the latest show call; flag 3 reposts with these instead of
     * building new ones, so it needs an earlier show to have set the builder.
     */
    public NotificationCompat.Builder builder;
    public Context context;
    public HashMap<String, File> files;
    /**
     * URL to notification id, stored as a decimal string and parsed back before each notify.
     */
    public HashMap<String, String> notificationIds;
    // Each download url's builder and custom view, so each notification shows its own download
    public HashMap<String, NotificationCompat.Builder> builders;
    public HashMap<String, RemoteViews> views;
    public RemoteViews remoteViews;
    public NotificationManager notificationManager;
    public Notification notification;
    public int defaultIconRes = R.drawable.ic_launcher;

    public NotificationHelper(Context context) {
        this.notificationManager = (NotificationManager) context.getSystemService(ByteStringDecoder.decode(new byte[]{}, 156));
        this.context = context;
        this.notificationIds = new HashMap<>();
        this.files = new HashMap<>();
        this.builders = new HashMap<>();
        this.views = new HashMap<>();
    }

    /**
     * The first caller's context is kept, and contexts passed later are ignored.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public void show(String title, String text, String url, int progress, int flag) {
        // Without a URL there is no key for the maps, so nothing is shown.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int id = generateId(url);
        this.notificationIds.put(url, String.valueOf(id));
        // Flag 2 uses the custom layout, flag 3 keeps the current builder
        if (flag == 2) {
            this.builder = createCustomBuilder(this.context, id, title, text, url, this.defaultIconRes, progress);
        } else if (flag != 3) {
            // Clearing the view makes the views map hold null for this URL, which tells
            // updateProgress and setComplete to use the standard text and progress bar.
            this.remoteViews = null;
            this.builder = createDefaultBuilder(this.context, id, title, text, url, this.defaultIconRes, progress);
        }
        this.builders.put(url, this.builder);
        this.views.put(url, this.remoteViews);
        this.notification = this.builder.build();
        // Any notification already shown under this id is removed before the new one is posted.
        cancelById(id);
        this.notificationManager.notify(id, this.notification);
    }

    public void updateProgress(int progress, String url) {
        NotificationCompat.Builder builder = this.builders.get(url);
        // Only URLs that went through show have a builder; for any other URL the call does
        // nothing.
        if (this.notificationManager != null && builder != null) {
            RemoteViews remoteViews = this.views.get(url);
            // The custom layout shows its own bar in place of the message line. The standard path
            // writes the progress value with a suffix as content text, and at 100 or more it
            // replaces that with another text.
            if (remoteViews != null) {
                remoteViews.setViewVisibility(R.id.progress, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.msg, View.GONE);
                remoteViews.setProgressBar(R.id.progress, 100, progress, false);
            } else {
                builder.setContentText(String.valueOf(progress) + StringDecoder2.decode(new byte[]{}, 247));
                builder.setProgress(100, progress, false);
                if (progress >= 100) {
                    builder.setContentText(ByteStringDecoder.decode(new byte[]{}, 33));
                }
            }
            String id = this.notificationIds.get(url);
            if (!TextUtils.isEmpty(id)) {
                this.notificationManager.notify(Integer.parseInt(id), builder.build());
            }
        }
    }

    public void setComplete(File file, String url) {
        String id;
        NotificationCompat.Builder builder = this.builders.get(url);
        if (this.notificationManager != null && builder != null) {
            RemoteViews remoteViews = this.views.get(url);
            // The custom layout hides the bar and shows the message line under a new title; the
            // standard path sets another content text and a full bar.
            if (remoteViews != null) {
                remoteViews.setViewVisibility(R.id.progress, View.GONE);
                remoteViews.setTextViewText(R.id.title, ByteStringDecoder.decode(new byte[]{}, 247));
                remoteViews.setViewVisibility(R.id.msg, View.VISIBLE);
                remoteViews.setProgressBar(R.id.progress, 100, 100, false);
            } else {
                builder.setContentText(StringDecoder2.decode(new byte[]{}, 19));
                builder.setProgress(100, 100, false);
            }
            if (this.notificationIds != null && !TextUtils.isEmpty(url) && this.notificationIds.containsKey(url)) {
                id = this.notificationIds.get(url);
            } else {
                // Fallback id string, used when the URL has no recorded id.
                id = ByteStringDecoder.decode(new byte[]{}, 193);
            }
            if (!TextUtils.isEmpty(id)) {
                this.notificationManager.notify(Integer.parseInt(id), builder.build());
            }
            // Stored whenever a builder exists, even if no id was found to repost under.
            this.files.put(url, file);
        }
    }

    public File getFile(String url) {
        return this.files.get(url);
    }

    public final NotificationCompat.Builder createDefaultBuilder(Context context, int id, String title, String msg, String url, int iconId, int progress) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction(StringDecoder2.decode(new byte[]{}, 31));
        intent.putExtra(StringDecoder2.decode(new byte[]{}, 16), progress);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}, 230), id);
        intent.putExtra(StringDecoder2.decode(new byte[]{}, 68), url);
        // Using the id as request code keeps each URL's PendingIntent separate, and
        // FLAG_UPDATE_CURRENT swaps in the new extras when one with that code already exists.
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a channel is required. Each id gets its own silent, non-vibrating
            // channel of minimal importance, named by the title, and the builder below uses the
            // same id as its channel id.
            NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(id), title, NotificationManager.IMPORTANCE_MIN);
            notificationChannel.setDescription(msg);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            notificationChannel.setVibrationPattern(null);
            this.notificationManager.createNotificationChannel(notificationChannel);
        }
        // Ongoing keeps the notification from being swiped away, and alert-once stops reposts from
        // updateProgress from alerting again.
        return new NotificationCompat.Builder(context, String.valueOf(id)).setContentTitle(title).setContentText(msg).setSmallIcon(iconId).setWhen(System.currentTimeMillis()).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconId)).setContentIntent(pi).setPriority(NotificationCompat.PRIORITY_LOW).setDefaults(8).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setOngoing(true).setOnlyAlertOnce(true).setAutoCancel(true);
    }

    public final NotificationCompat.Builder createCustomBuilder(Context context, int id, String title, String msg, String url, int iconId, int progress) {
        // Sets the shared remoteViews field as a side effect, and show then stores that view in
        // the views map for this URL.
        this.remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
        this.remoteViews.setImageViewResource(R.id.icon, iconId);
        this.remoteViews.setTextViewText(R.id.title, title);
        this.remoteViews.setTextViewText(R.id.msg, msg);
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction(StringDecoder2.decode(new byte[]{}, 21));
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}, 206), progress);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}, 120), id);
        intent.putExtra(ByteStringDecoder.decode(new byte[]{}, 198), url);
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(id), title, NotificationManager.IMPORTANCE_MIN);
            notificationChannel.setDescription(msg);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            notificationChannel.setVibrationPattern(null);
            this.notificationManager.createNotificationChannel(notificationChannel);
        }
        // Built like the default builder but with the custom view as content and without the
        // alert-once flag.
        return new NotificationCompat.Builder(context, String.valueOf(id)).setContentTitle(title).setContentText(msg).setSmallIcon(iconId).setWhen(System.currentTimeMillis()).setChannelId(String.valueOf(id)).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconId)).setContentIntent(pi).setPriority(NotificationCompat.PRIORITY_LOW).setCustomContentView(this.remoteViews).setContent(this.remoteViews).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setOngoing(true).setAutoCancel(true);
    }

    public void cancel(String url) {
        if (this.notificationManager != null) {
            // The id entry is removed only if one exists, but the file, builder and view entries
            // are dropped either way.
            String nid = this.notificationIds.get(url);
            if (!TextUtils.isEmpty(nid)) {
                this.notificationManager.cancel(Integer.parseInt(nid));
                this.notificationIds.remove(url);
            }
            this.files.remove(url);
            this.builders.remove(url);
            this.views.remove(url);
        }
    }

    public void cancelById(int id) {
        NotificationManager notificationManager = this.notificationManager;
        if (notificationManager != null) {
            notificationManager.cancel(id);
            this.notificationIds.remove(String.valueOf(id));
        }
    }

    public final int generateId(String url) {
        // The mask keeps the low 32 bits, and hashBytes never leaves bit 28 or above set, so the
        // id is non-negative. For example, "ab" gives 97, then 97*16+98 = 1650. Equal URLs always
        // map to the same id, and two URLs with the same hash share one notification.
        return (int) (hashBytes(url.getBytes()) & 4294967295L);
    }

    // Hash of the URL bytes, used as the notification id
    public long hashBytes(byte[] d) {
        long h = 0;
        for (byte b : d) {
            h = (h << 4) + (b & 255);
            // Each byte shifts the hash 4 bits left. When bits 28 and up become set, g>>24 folds
            // them back into lower bits and the XOR with g clears them.
            long g = h & (-268435456);
            if (g != 0) {
                h = h ^ g >> 24 ^ g;
            }
        }
        return h;
    }
}
