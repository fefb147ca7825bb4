/*
 * Builds and posts the app's ongoing notification with id 1 from a custom RemoteViews layout. Its
 * look follows the Hawk flag check_activate: a green background with the enabled message when the
 * flag is true, or an orange background with a visible activate-now button when it is false. Both
 * receivers call showNotification after changing that flag so the notification matches the new
 * state, and the disconnect path calls cancelNotification. Taps open MainActivity with an action
 * string that tells which part was pressed.
 */
package com.zalvato.superfastcharger.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.orhanobut.hawk.Hawk;
import com.zalvato.superfastcharger.R;
import com.zalvato.superfastcharger.activity.MainActivity;
import com.squareup.picasso.Picasso;

public class NotificationHelper {
    public static void showNotification(Context context) {

        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction("return_acivating_activity");
        // Request codes 100 and 101 and the two actions differ, so the two PendingIntents stay
        // distinct. FLAG_UPDATE_CURRENT makes repeat calls update the existing ones rather than
        // add more.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context,
                100,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intent2 = new Intent(context, MainActivity.class);
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent2.setAction("return_splash");
        PendingIntent pendingIntentContent = PendingIntent.getActivity(
                context,
                101,
                intent2,
                PendingIntent.FLAG_UPDATE_CURRENT);

        final RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
        // The flag is read only while building, so a later change shows only after
        // showNotification runs again.
        if (Hawk.get("check_activate", false)) {
            contentView.setImageViewResource(R.id.img_background, R.drawable.bg_notification_green1);
            contentView.setViewVisibility(R.id.txt_activate_now, View.GONE);
            contentView.setViewVisibility(R.id.img_green, View.VISIBLE);
            contentView.setViewVisibility(R.id.img_orange, View.GONE);
            contentView.setTextViewText(R.id.txt_container, context.getString(R.string.fastchargeisenable));
        } else {
            contentView.setImageViewResource(R.id.img_background, R.drawable.bg_notification_orange1);
            contentView.setViewVisibility(R.id.txt_activate_now, View.VISIBLE);
            contentView.setViewVisibility(R.id.img_green, View.GONE);
            contentView.setViewVisibility(R.id.img_orange, View.VISIBLE);
            contentView.setTextViewText(R.id.txt_container, context.getString(R.string.fastchargedisable));
        }

        // A tap anywhere on the layout sends return_splash. The activate-now text has its own
        // handler, which sends return_acivating_activity instead.
        contentView.setOnClickPendingIntent(R.id.root_view, pendingIntentContent);
        contentView.setOnClickPendingIntent(R.id.txt_activate_now, contentIntent);
        // Being ongoing, the notification cannot be swiped away by the user, and it is removed
        // through cancelNotification.
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_green)
                .setContent(contentView)
                .setOngoing(true)
                .build();

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted first without the remote images. Each Picasso load below then
        // sets its bitmap into contentView and re-notifies id 1 with the same Notification once
        // the image is ready.
        mNotificationManager.notify(1, notification);
        Log.d("RemoteViews", "1");
        Picasso.with(context).load(R.drawable.bg_notification_orange)
                .into(contentView, R.id.img_orange, 1, notification);
        Picasso.with(context).load(R.drawable.bg_notification_green)
                .into(contentView, R.id.img_green, 1, notification);
        Picasso.with(context).load(R.drawable.logo_notification)
                .into(contentView, R.id.img_icon_app, 1, notification);
    }

    /**
     * notifyId must equal the id used when posting. showNotification uses 1.
     */
    public static void cancelNotification(Context ctx, int notifyId) {
        NotificationManager mNotificationManager =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notifyId);
    }
}
