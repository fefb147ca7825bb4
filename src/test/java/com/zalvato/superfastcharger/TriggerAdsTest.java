/*
 * Checks TriggerAdsActivity, the gift ad screen. After its entrance, the native ad for n_trigger
 * fills ad_container. Refresh replays the gift animation and reloads, and close finishes the
 * screen. Offline, the screen falls back to a full-screen ad; when that also fails, it shows a
 * toast and finishes.
 */
package com.zalvato.superfastcharger;

import android.view.View;
import android.widget.TextView;

import com.zalvato.superfastcharger.activity.TriggerAdsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 17: the gift ad screen. */
public class TriggerAdsTest extends AppTest {

    @Test
    public void giftAdShowsRefreshesAndCloses() throws Exception {
        TriggerAdsActivity gift = Robolectric.buildActivity(TriggerAdsActivity.class).setup().get();
        idle(500);
        assertEquals(View.VISIBLE, gift.findViewById(R.id.layout_container).getVisibility());
        assertEquals("Ad: n_trigger", ((TextView) gift.findViewById(R.id.ad_container).findViewById(R.id.txt_ad)).getText().toString());
        // 500 ms is enough for the entrance to end, with both animation views hidden.
        assertEquals("the entrance ended", View.GONE, gift.findViewById(R.id.giftAnimationView).getVisibility());
        assertEquals(View.GONE, gift.findViewById(R.id.lightBoxAnimation).getVisibility());

        gift.findViewById(R.id.iv_refresh).performClick();
        assertEquals(View.VISIBLE, gift.findViewById(R.id.giftAnimationView).getVisibility());
        idle(500);
        assertEquals(View.GONE, gift.findViewById(R.id.giftAnimationView).getVisibility());
        // After refresh the container still holds one child, so the new ad replaces the old one
        // rather than sitting beside it.
        assertEquals(1, ((android.view.ViewGroup) gift.findViewById(R.id.ad_container)).getChildCount());

        gift.findViewById(R.id.btn_close).performClick();
        assertTrue(gift.isFinishing());
    }

    @Test
    public void failedGiftAdTriesTheFullScreenAdThenToastsAndCloses() throws Exception {
        network(false);
        TriggerAdsActivity gift = Robolectric.buildActivity(TriggerAdsActivity.class).setup().get();
        idle(500);
        // Both the native and the full-screen load fail offline, and only then is this toast
        // shown.
        assertEquals("Oops… Try again later…", ShadowToast.getTextOfLatestToast());
        assertFalse(gift.findViewById(R.id.layout_container).getVisibility() == View.VISIBLE);
        // The screen closes itself after the toast, without any tap on close.
        assertTrue(gift.isFinishing());
    }
}
