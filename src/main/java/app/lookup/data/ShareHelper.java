/*
 * Copies or shares a piece of styled text from a Context, with toast feedback and, for copies, an
 * optional interstitial ad through AppHelper. Both entry points reject empty text with an error
 * toast and return before doing anything else.
 */
package app.lookup.data;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.peldetra.fonts_letrasparawhatsapp.R;

import toast.ToastFactory;

public class ShareHelper {
    Context context;

    public ShareHelper(Context context) {
        this.context = context;
    }

    public void copyToClipboard(String text, boolean skipInterstitial) {
        if(text.isEmpty()) {
            ToastFactory.error(context, context.getString(R.string.something_went_wrong_text), Toast.LENGTH_LONG).show();
            return;
        }

        ClipboardManager cb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The success toast (with the copied text appended) and the interstitial both come before
        // the clipboard write. The clip is set only if the clipboard service was found.
        ToastFactory.success(context, context.getString(R.string.text_copied) + text, Toast.LENGTH_SHORT, true).show();

        if (!skipInterstitial) {
            // This cast requires the context to be an AppCompatActivity whenever skipInterstitial
            // is false; 1500 is the ad delay passed on.
            AppHelper.showInterstitial((AppCompatActivity) context, 1500);
        }


        ClipData clip = ClipData.newPlainText(context.getString(R.string.app_name), text);
        if (cb != null) {
            cb.setPrimaryClip(clip);
        }

    }

    public void shareText(String text) {
        if(text.isEmpty()) {
            ToastFactory.error(context, context.getString(R.string.something_went_wrong_text), Toast.LENGTH_LONG).show();
            return;
        }

        try {
            // resetPremium runs before the chooser opens. Any exception from it or from
            // startActivity is caught and dropped, so a failed share gives no feedback.
            AppHelper.resetPremium();

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_via)));
        } catch (Exception e) {}
    }
}
