/*
 * Two calls make up this contract: apply a NotificationStyle, then build the platform
 * Notification.
 */
package com.zalvato.superfastcharger.compat.core.notification;

import android.app.Notification;

public interface NotificationFactory {
    void applyStyle(NotificationStyle style);

    Notification build();
}
