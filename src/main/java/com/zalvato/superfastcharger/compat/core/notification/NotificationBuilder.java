/*
 * Turns a legacy Notification plus many separately passed fields into a platform
 * Notification.Builder. Flags, sound, lights, icon and delete intent come from the Notification,
 * and the rest come from the arguments. The constructor does all the builder setup. applyStyle
 * then lets StyleHelper add a style to that same builder. build must come last, because it
 * attaches the extras and puts the custom views onto the finished object. Extras are copied into a
 * private Bundle at construction, so later additions to the caller's Bundle do not reach the
 * notification.
 */
package com.zalvato.superfastcharger.compat.core.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;

public class NotificationBuilder implements BuilderProvider, NotificationFactory {

    /**
     * Created once in the constructor and shared by getBuilder, applyStyle and build, so changes
     * made through any of them land on the same notification.
     */
    private Notification.Builder builder;
    /**
     * These custom views are held apart from the builder. build writes each non-null one straight
     * onto the finished Notification, replacing whatever view the builder produced.
     */
    private RemoteViews contentView;
    private RemoteViews bigContentView;
    private RemoteViews headsUpContentView;
    private Bundle extras;

    public NotificationBuilder(Context context,
            Notification n,
            CharSequence contentTitle,
            CharSequence contentText,
            CharSequence contentInfo,
            RemoteViews tickerView,
            int number,
            PendingIntent contentIntent,
            PendingIntent fullScreenIntent,
            Bitmap largeIcon,
            int progressMax,
            int progress,
            boolean progressIndeterminate,
            boolean showWhen,
            boolean useChronometer,
            int priority,
            CharSequence subText,
            boolean localOnly,
            String category,
            ArrayList<String> people,
            Bundle extras,
            int color,
            int visibility,
            Notification publicVersion,
            String groupKey,
            boolean groupSummary,
            String sortKey,
            RemoteViews contentView,
            RemoteViews bigContentView,
            RemoteViews headsUpContentView) {


        // The flag-based setters each test one bit of n.flags. For example, flags holding
        // FLAG_ONGOING_EVENT and FLAG_AUTO_CANCEL make ongoing and auto-cancel true and
        // only-alert-once false. The full-screen intent is marked high priority only when
        // FLAG_HIGH_PRIORITY is set.
        builder = new Notification.Builder(context)
                .setWhen(n.when)
                .setShowWhen(showWhen)
                .setSmallIcon(n.icon, n.iconLevel)
                .setContent(n.contentView)
                .setTicker(n.tickerText, tickerView)
                .setSound(n.sound, n.audioStreamType)
                .setVibrate(n.vibrate)
                .setLights(n.ledARGB, n.ledOnMS, n.ledOffMS)
                .setOngoing((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((n.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(n.defaults)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSubText(subText)
                .setContentInfo(contentInfo)
                .setContentIntent(contentIntent)
                .setDeleteIntent(n.deleteIntent)
                .setFullScreenIntent(fullScreenIntent, (n.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setLargeIcon(largeIcon)
                .setNumber(number)
                .setUsesChronometer(useChronometer)
                .setPriority(priority)
                .setProgress(progressMax, progress, progressIndeterminate)
                .setLocalOnly(localOnly)
                .setGroup(groupKey)
                .setGroupSummary(groupSummary)
                .setSortKey(sortKey)
                .setCategory(category)
                .setColor(color)
                .setVisibility(visibility)
                .setPublicVersion(publicVersion);

        // A null extras argument leaves an empty Bundle, so build always has a non-null Bundle to
        // pass to setExtras.
        this.extras = new Bundle();
		if (extras != null) {
			this.extras.putAll(extras);
		}
        // people is iterated without a null check, so callers must pass a list, possibly empty.
        for (String person : people) {
            builder.addPerson(person);
        }

        this.contentView = contentView;
        this.bigContentView = bigContentView;
        this.headsUpContentView = headsUpContentView;
    }


    /**
     * Returns the live builder rather than a copy, so setters called on it affect the next build.
     */
    @Override
    public Notification.Builder getBuilder() {
        return builder;
    }

    @Override
    public void applyStyle(NotificationStyle style) {
        // The style goes onto the shared builder, so it only affects notifications built after
        // this call.
        StyleHelper.apply(builder, style);
    }

    @Override
    public Notification build() {
        // Extras are attached only here, after any applyStyle call and just before the platform
        // builds the Notification.
        builder.setExtras(extras);
        Notification notification = builder.build();
        // A null field keeps the view the builder generated; a non-null one overrides it on the
        // built object.
        if (contentView != null) notification.contentView = contentView;
        if (bigContentView != null) notification.bigContentView = bigContentView;
        if (headsUpContentView != null) notification.headsUpContentView = headsUpContentView;
        return notification;
    }

	
}
