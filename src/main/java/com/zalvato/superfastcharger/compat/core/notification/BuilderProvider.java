/*
 * Gives callers a platform Notification.Builder without exposing how it is made.
 */
package com.zalvato.superfastcharger.compat.core.notification;

import android.app.Notification;

public interface BuilderProvider {
    Notification.Builder getBuilder();
}
