package toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Error and success toasts; the int is the Toast duration.
 */
public class ToastFactory {

    public static Toast error(Context context, String message, int duration) {
        return Toast.makeText(context, "\u2716 " + message, duration);
    }

    /**
     * withIcon puts a check mark before the message.
     */
    public static Toast success(Context context, String message, int duration, boolean withIcon) {
        return Toast.makeText(context, withIcon ? "\u2714 " + message : message, duration);
    }
}
