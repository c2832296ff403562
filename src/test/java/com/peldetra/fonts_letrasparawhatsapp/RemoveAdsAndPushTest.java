/*
 * Tests for the remove-ads screen and the push-message service. The purchase tests read the stored
 * end of the ad-free period from the "purchaseEnd" long in the preferences named after app_name,
 * where 0 means nothing is stored. They check that an end is set 365 or 30 days after the purchase
 * time, that RemoveAdsActivity closes once a purchase is known, and that an end still in the
 * future is kept. The push test feeds RemoteMessage bundles to the service and inspects the
 * notifications posted through NotificationManager.
 */
package com.peldetra.fonts_letrasparawhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import c.a.a.a.a.c_2;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsAndPushTest {
    /**
     * One day in milliseconds. DAY / 12 is the two-hour tolerance used when comparing computed end
     * times.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    @After
    public void clear() {
        // Runs after every test, so purchases recorded in one test are not seen by the next.
        c_2.clearPurchases();
    }

    private SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    private long purchaseEnd() {
        return prefs().getLong("purchaseEnd", 0);
    }

    @Test
    public void subscriptionsAnswerUnpaidUntilAPurchaseIsRecorded() {
        ActivityController<RemoveAdsActivity> controller = Robolectric.buildActivity(RemoveAdsActivity.class).setup();
        RemoveAdsActivity activity = controller.get();
        // Before any purchase is recorded, the shared flag reports the purchase as expired.
        assertTrue(PurchaseState.purchaseExpired);
        activity.findViewById(R.id.btn_monthlySub).performClick();
        activity.findViewById(R.id.btn_yearlySub).performClick();
        // Tapping both subscription buttons with nothing bought leaves purchaseEnd at 0 and keeps
        // the screen open.
        assertEquals(0, purchaseEnd());
        assertFalse(activity.isFinishing());

        long before = System.currentTimeMillis();
        c_2.recordPurchase(activity.getString(R.string.yearly_product_id), new Date());
        // A yearly purchase made now should end about 365 days later. For example, a stored value
        // 1 hour off still passes, but 3 hours off fails against the 2-hour tolerance.
        assertTrue(Math.abs(purchaseEnd() - (before + 365 * DAY)) < DAY / 12);
        // The already open activity finishes as soon as the purchase is recorded, without being
        // recreated.
        assertTrue(activity.isFinishing());
        activity.refreshPurchaseState();
        assertFalse(PurchaseState.purchaseExpired);
        controller.destroy();

        activity = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        c_2.recordPurchase(activity.getString(R.string.monthly_product_id), new Date());
        // A monthly purchase gives 30 days instead of 365.
        assertTrue(Math.abs(purchaseEnd() - (System.currentTimeMillis() + 30 * DAY)) < DAY / 12);

        activity = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        activity.findViewById(R.id.close_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ownedSubscriptionRenewsFromItsPurchaseTimeOnlyWhenExpired() {
        // The purchase is dated 40 days back, so its 30-day period has already run out.
        long bought = System.currentTimeMillis() - 40 * DAY;
        c_2.recordPurchase(RuntimeEnvironment.getApplication().getString(R.string.monthly_product_id), new Date(bought));
        prefs().edit().putLong("purchaseEnd", bought - DAY).commit();
        // The stored end is made older than the purchase, so the new activity recomputes it and
        // then finishes.
        assertTrue(Robolectric.buildActivity(RemoveAdsActivity.class).setup().get().isFinishing());
        // The new end counts from the purchase time, not from now: bought + 30 days, which is
        // about 10 days in the past.
        assertTrue(Math.abs(purchaseEnd() - (bought + 30 * DAY)) < DAY / 12);

        long stored = System.currentTimeMillis() + 5 * DAY;
        prefs().edit().putLong("purchaseEnd", stored).commit();
        Robolectric.buildActivity(RemoveAdsActivity.class).setup();
        // When the stored end is still 5 days ahead, starting the screen leaves it exactly as it
        // was.
        assertEquals(stored, purchaseEnd());
    }

    @Test
    public void messageWithNotificationPostsOneThatOpensMain() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        service.onMessageReceived(new RemoteMessage(new Bundle()));
        // A message with no notification payload posts nothing.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        Bundle data = new Bundle();
        // The gcm.n.* keys are how RemoteMessage carries a notification payload, so this bundle
        // gives the message a title and a body.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "News");
        data.putString("gcm.n.body", "New fonts");
        service.onMessageReceived(new RemoteMessage(data));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("News", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New fonts", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification uses a channel whose id is app_name, and that channel has been created
        // on the manager.
        assertEquals(service.getString(R.string.app_name), notification.getChannelId());
        assertEquals(service.getString(R.string.app_name), manager.getNotificationChannel(notification.getChannelId()).getId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
