/*
 * Builds mail and store intents from an activity and starts each one only after the package
 * manager resolves it, so nothing is launched without a handler. getAppVersionInfo supplies text
 * for a feedback subject.
 */
package com.zalvato.superfastcharger.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public class FeedbackHelper {

    /**
     * Device model and Android release, for the feedback mail's subject.
     */
    public static String getAppVersionInfo() {
        // The leading space lets callers append this directly to a subject, giving "... MODEL
        // (Android RELEASE)".
        return " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")";
    }

    public static void sendFeedback(Activity activity, String[] to, String subject) {
        // ACTION_SENDTO with a bare mailto: URI is answered only by mail apps; the recipients and
        // subject travel as extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        startIfHandled(activity, intent);
    }

    /**
     * Opens this app's store page, or its web page when no store app is there.
     */
    public static void rateApp(Activity activity) {
        String id = activity.getPackageName();
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
        // The market: intent is tried first. Without a handler for it, the https page is tried,
        // and if neither resolves, nothing starts.
        if (store.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(store);
        } else {
            startIfHandled(activity, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    /**
     * startActivity throws ActivityNotFoundException when no app answers, so it is called only
     * after resolveActivity finds one.
     */
    private static void startIfHandled(Activity activity, Intent intent) {
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
