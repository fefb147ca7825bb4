/*
 * Checks that NotificationBuilder carries a template notification and its many constructor
 * arguments over into the notification it builds. The private helper fixes every argument, so each
 * test changes only the extras bundle and the content RemoteViews. A style is applied before
 * build(), and the fields and extras of the result are then read back.
 */
package com.zalvato.superfastcharger;

import android.app.Notification;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.zalvato.superfastcharger.compat.core.notification.NotificationBuilder;
import com.zalvato.superfastcharger.compat.core.notification.NotificationStyle;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 21: NotificationBuilder turns a template's fields into a platform notification. */
public class NotificationBuilderTest extends AppTest {

    /**
     * The template's when, icon and flags should reach the result. Among the positional arguments,
     * the pair 100, 40 supplies the progress that the first test reads back as 40. The
     * single-entry list becomes the people list, and "group" becomes the group.
     */
    private NotificationBuilder builder(Bundle extras, RemoteViews content) {
        Notification template = new Notification();
        template.icon = R.drawable.ic_green;
        template.when = 1234L;
        template.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
        return new NotificationBuilder(app, template, "Title", "Text", "Info", null, 3, null, null, null,
                100, 40, false, true, false, Notification.PRIORITY_HIGH, "Sub", false, Notification.CATEGORY_STATUS,
                new ArrayList<>(Arrays.asList("mailto:someone@example.com")), extras, 0xFF00FF00,
                Notification.VISIBILITY_PUBLIC, null, "group", true, "sort", content, null, null);
    }

    @Test
    public void buildsFromTemplateWithExtrasPeopleStyleAndViews() {
        Bundle extras = new Bundle();
        extras.putString("key", "value");
        RemoteViews content = new RemoteViews(app.getPackageName(), R.layout.layout_notification);
        NotificationBuilder builder = builder(extras, content);
        builder.applyStyle(new NotificationStyle(new Notification.BigTextStyle().bigText("Long text")));
        // Changing the bundle after it was handed over must not reach the notification. The assert
        // below expects "value", so the builder must already hold the contents it was given before
        // this change.
        extras.putString("key", "changed later");

        Notification notification = builder.build();

        assertEquals(1234L, notification.when);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals("Title", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(40, notification.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals("group", notification.getGroup());
        assertEquals("value", notification.extras.getString("key"));
        // The people list comes from the one string passed by the helper, so exactly one entry is
        // expected.
        assertEquals(1, notification.extras.getParcelableArrayList(Notification.EXTRA_PEOPLE_LIST).size());
        assertEquals("Long text", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // assertSame rather than assertEquals: the content view must be the very object that was
        // passed in.
        assertSame(content, notification.contentView);
    }

    @Test
    public void withoutStyleOrViewsTheBuilderKeepsItsOwn() {
        NotificationBuilder builder = builder(null, null);
        // A style that wraps null must leave the builder's own output alone, so neither a template
        // class nor the "key" extra appears.
        builder.applyStyle(new NotificationStyle(null));
        Notification notification = builder.build();
        assertNull(notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertNull(notification.extras.getString("key"));
    }
}
