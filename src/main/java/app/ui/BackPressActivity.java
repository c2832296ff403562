/*
 * Sends each system back press to the subclass's handleBack by registering an always-enabled
 * callback with the back-press dispatcher during onCreate.
 */
package app.ui;

import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BackPressActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBack();
            }
        };
        // Registering with this activity as lifecycle owner removes the callback when the activity
        // is destroyed.
        getOnBackPressedDispatcher().addCallback(this, callback);
    }


    protected abstract void handleBack();

}
