/*
 * Shows a titled message with a single OK button.
 */
package dialogs;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Plain alert dialogs.
 */
public class DialogHelper {

    public static void showDialog(Activity activity, String title, String message) {
        // With a null listener, the OK button simply closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
