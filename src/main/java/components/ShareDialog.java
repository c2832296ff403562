/*
 * A DialogFragment that shows a given text and reports which of its two buttons was pressed to the
 * DialogCallback passed at construction. The listener and the text are held from the constructor
 * and read when the view is created.
 */
package components;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.peldetra.fonts_letrasparawhatsapp.R;

import app.ui.DialogCallback;

/**
 * Shows a styled text. Copy calls the listener's onDismiss, share its onRetry; each closes the
 * dialog.
 */
public class ShareDialog extends DialogFragment {
    private final DialogCallback listener;
    private final String text;

    public ShareDialog(DialogCallback listener, String text) {
        this.listener = listener;
        this.text = text;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_text_share, container, false);
        ((TextView) view.findViewById(R.id.share_text)).setText(text);
        view.findViewById(R.id.share_copy).setOnClickListener(v -> {
            // The dialog is dismissed before the callback, so it is already closing when the
            // listener acts, for example by starting another screen.
            dismiss();
            listener.onDismiss();
        });
        view.findViewById(R.id.share_share).setOnClickListener(v -> {
            dismiss();
            listener.onRetry();
        });
        return view;
    }
}
