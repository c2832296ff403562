package c.a.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the billing processor; no store is reachable here. It initialises at once, owns
 * nothing and answers every purchase with the handler's error callback. Only a test's own call to
 * {@link #recordPurchase} makes a product owned.
 */
public class c_2 {
    /**
     * The billing handler.
     */
    public interface c_3 {
        /** Billing error. */
        void a(int errorCode, Throwable error);

        /** Product purchased. */
        void a(String productId, h details);

        /** Purchase history restored. */
        void e();

        /** Billing initialised. */
        void f();
    }

    public static final int BILLING_UNAVAILABLE = 3;
    private static final Map<String, h> owned = new HashMap<>();
    private static c_2 current;
    private final c_3 handler;
    private boolean initialized;

    public c_2(Context context, String licenseKey, c_3 handler) {
        this.handler = handler;
        current = this;
    }

    /** For tests only: records a purchase and tells the open processor's handler. */
    public static void recordPurchase(String productId, Date time) {
        h details = new h("test-" + productId, time);
        owned.put(productId, details);
        if (current != null && current.initialized) {
            current.handler.a(productId, details);
        }
    }

    /** For tests only. */
    public static void clearPurchases() {
        owned.clear();
    }

    /** Initialises and calls the handler's f(). */
    public void c() {
        initialized = true;
        handler.f();
    }

    /** Details of an owned subscription, or null. */
    public h b(String productId) {
        return owned.get(productId);
    }

    /** Loads owned purchases. */
    public boolean f() {
        return initialized;
    }

    /** Whether subscriptions can be bought. */
    public boolean e() {
        return initialized;
    }

    /** Subscribes: there is no store, so this always ends in the handler's error callback. */
    public boolean a(Activity activity, String productId) {
        handler.a(BILLING_UNAVAILABLE, new IllegalStateException("billing unavailable"));
        return false;
    }

    /** Handles a purchase flow result; none is started here. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Releases the processor. */
    public void g() {
        initialized = false;
        if (current == this) {
            current = null;
        }
    }
}
