package com.zalvato.superfastcharger.compat.core.notification;

import android.app.Notification;

/**
 * Carries the platform style that StyleHelper sets on a builder.
 */
public class NotificationStyle {
    private final Notification.Style style;

    public NotificationStyle(Notification.Style style) {
        this.style = style;
    }

    public Notification.Style getStyle() {
        return style;
    }
}
