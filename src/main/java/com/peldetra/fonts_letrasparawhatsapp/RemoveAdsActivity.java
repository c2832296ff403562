/*
 * Offers monthly and yearly subscriptions and records when the paid period ends. onCreate first
 * recomputes the shared PurchaseState.purchaseExpired flag from the stored "purchaseEnd" time,
 * then builds billingProcessor with the license string and calls c on it. The callback f fetches h
 * objects for both product ids, wires the two buttons to start a purchase, and if either product
 * already shows as owned it may rewrite purchaseEnd and closes the screen. The purchase callback
 * stores an end time 30 or 365 days ahead; every path computes it with addDays and saves it in the
 * preferences file named after the app.
 */
package com.peldetra.fonts_letrasparawhatsapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import c.a.a.a.a.c_2;
import c.a.a.a.a.h;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

public class RemoveAdsActivity extends AppCompatActivity implements c_2.c_3 {

    private c_2 billingProcessor;
    private CardView monthlyButton;
    private CardView yearlyButton;
    private h monthlyDetails;
    private h yearlyDetails;
    private ImageButton closeButton;

    /**
     * Shifts a millisecond time by whole calendar days in the default time zone; adding to
     * DAY_OF_WEEK moves the date just as a day-of-month add would. Example: 30 days from midnight
     * gives 30 × 86,400,000 = 2,592,000,000 ms later, unless a daylight-saving change falls in
     * between, since Calendar keeps the wall-clock time.
     */
    public static long addDays(long current_date, int days) {
        Timestamp timestamp = new Timestamp(current_date);

        Calendar cal = Calendar.getInstance();
        cal.setTime(timestamp);
        cal.add(Calendar.DAY_OF_WEEK, days);

        Date date = cal.getTime();
        Timestamp timestamp2=new Timestamp(cal.getTime().getTime());

        timestamp.setTime(date.getTime());
        long time=timestamp2.getTime();
        return time;
    }

    /**
     * Only the yearly and monthly ids are recognised; any other id gives false. An id counts as
     * bought when its h object exists and its o field is set, so this stays false until f has
     * filled the details fields.
     */
    private boolean isProductPurchased(String productId)
    {
        if (productId.equals(getResources().getString(R.string.yearly_product_id))){
            return yearlyDetails != null && yearlyDetails.o != null;
        }
        else if (productId.equals(getResources().getString(R.string.monthly_product_id))){
            return monthlyDetails != null && monthlyDetails.o != null;
        }

        return false;
    }

    @Override
    public void a(int errorCode, Throwable error) {
        Log.d("MainActivity", "onBillingError: ");
    }

    @Override
    public void a(String productId, h details) {

        Log.d("MainActivity", "onProductPurchased: ");
        long current_date_milli=System.currentTimeMillis();
        long new_date_milli;
        // The ids are checked separately; an id matching neither stores nothing, yet the screen
        // still finishes.
        if (productId.equals(getResources().getString(R.string.monthly_product_id))){
            new_date_milli=addDays(current_date_milli, 30);
            getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).edit().putLong("purchaseEnd", new_date_milli).apply();
            Toast.makeText(this,"Purchased Successfully", Toast.LENGTH_SHORT).show();
        }
        if (productId.equals(getResources().getString(R.string.yearly_product_id))){
            new_date_milli=addDays(current_date_milli, 365);
            getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).edit().putLong("purchaseEnd", new_date_milli).apply();
            Toast.makeText(this,"Purchased Successfully", Toast.LENGTH_SHORT).show();
        }

        finish();
    }

    @Override
    public void e() {
        Log.d("MainActivity", "onPurchaseHistoryRestored: ");

    }

    @Override
    public void f() {
        Log.d("MainActivity", "onBillingInitialized: ");

        final String monthlyProductId = getResources().getString(R.string.monthly_product_id);
        final String yearlyProductId = getResources().getString(R.string.yearly_product_id);

        yearlyDetails = billingProcessor.b(yearlyProductId);
        monthlyDetails = billingProcessor.b(monthlyProductId);

        billingProcessor.f();

        monthlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A purchase starts only when e returns true; otherwise the click is just logged.
                if (billingProcessor.e()) {
                    billingProcessor.a(RemoveAdsActivity.this, monthlyProductId);
                } else {
                    Log.d("MainActivity", "onBillingInitialized: Subscription updated is not supported");
                }
            }
        });

        yearlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (billingProcessor.e()) {
                    billingProcessor.a(RemoveAdsActivity.this, yearlyProductId);
                } else {
                    Log.d("MainActivity", "onBillingInitialized: Subscription updated is not supported");
                }
            }
        });
        // Monthly is checked first, so when both products show as owned only the monthly branch
        // runs.
        if (isProductPurchased(monthlyProductId)){
            long current_date_milli,new_date_milli;
            // The end date is replaced only when refreshPurchaseState found it missing or past; it
            // becomes the product's n time plus 30 days, and the flag is cleared so a later f in
            // this process does not repeat the write until the flag is set again.
            if (PurchaseState.purchaseExpired) {
                PurchaseState.purchaseExpired = false;

                current_date_milli=monthlyDetails.n.getTime();
                new_date_milli=addDays(current_date_milli, 30);
                getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).edit().putLong("purchaseEnd", new_date_milli).apply();
            }
            Log.d("subscription", "monthly");
            Toast.makeText(this,"Already Purchased", Toast.LENGTH_SHORT).show();
            finish();
        }else if(isProductPurchased(yearlyProductId)) {
            long current_date_milli,new_date_milli;
            if (PurchaseState.purchaseExpired) {
                PurchaseState.purchaseExpired = false;

                current_date_milli=yearlyDetails.n.getTime();
                new_date_milli=addDays(current_date_milli, 365);
                getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).edit().putLong("purchaseEnd", new_date_milli).apply();
            }
            Log.d("subscription", "yearly");
            Toast.makeText(this,"Already Purchased", Toast.LENGTH_SHORT).show();
            finish();
        }
        else {
            Log.d("subscription", "free");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The processor sees activity results first; only results it returns false for reach the
        // default handling.
        if (!billingProcessor.a(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads);

        monthlyButton=findViewById(R.id.btn_monthlySub);
        yearlyButton=findViewById(R.id.btn_yearlySub);
        closeButton=findViewById(R.id.close_btn);

        // Called before the processor is built, so the flag already reflects the stored end date
        // when any billing callback reads it.
        refreshPurchaseState();

        billingProcessor = new c_2(this, getResources().getString(R.string.play_console_license), this);
        billingProcessor.c();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public void onDestroy() {
        // Guards against a processor that was never created.
        if (billingProcessor != null) {
            billingProcessor.g();
        }
        super.onDestroy();
    }

    // Marks the purchase as expired when no stored end date exists or it has passed.
    public void refreshPurchaseState() {

        long current_date_milli=System.currentTimeMillis();
        long purchaseEnd_date_milli=getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE).getLong("purchaseEnd",0);
        // Example: a stored 0 (never purchased) or a time 1,000 ms before now sets the flag; a
        // stored time equal to now counts as not expired because the comparison is strict.
        if (purchaseEnd_date_milli==0) {
            PurchaseState.purchaseExpired = true;
        }
        else if(purchaseEnd_date_milli<current_date_milli) {
            PurchaseState.purchaseExpired = true;

        }else {
            PurchaseState.purchaseExpired = false;
        }
    }
}
