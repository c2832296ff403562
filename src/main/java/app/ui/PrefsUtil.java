/*
 * Static helpers that read a string from the "MyPrefs" preferences, show a short toast and check
 * network connectivity.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.Toast;

public abstract class PrefsUtil {
    public static String PREFS_NAME = "MyPrefs";
    /**
     * Replaced on each getPref call that has a non-null context.
     */
    static SharedPreferences prefs;
    public static String lastValue = "";
    public static boolean showToasts = true;

    public static String getPref(String key, Context context) {
        if(context!=null){
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // Returns null when the key is absent.
            return prefs.getString(key, null);
        }else{
            return null;
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // True only when an active network exists and reports itself both available and connected;
        // getActiveNetworkInfo is queried again for each check.
        return connectivityManager.getActiveNetworkInfo() != null &&
                connectivityManager.getActiveNetworkInfo().isAvailable() &&
                connectivityManager.getActiveNetworkInfo().isConnected();
    }
}
