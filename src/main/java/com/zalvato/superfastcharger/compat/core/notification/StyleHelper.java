package com.zalvato.superfastcharger.compat.core.notification;

import android.app.Notification;

public class StyleHelper {

    /**
     * Without a style the builder is left as it is.
     */
    public static void apply(Notification.Builder builder, NotificationStyle style) {
        if (style != null && style.getStyle() != null) {
            builder.setStyle(style.getStyle());
        }
    }
}
