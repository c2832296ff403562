/*
 * Binds each PreviewItem of a shared list to a row's preview_text view, reading the item's text at
 * bind time. The list is kept by reference, so the owner can change items in place and then notify
 * this adapter to show the new text. The adapter itself never copies or edits the list.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldetra.fonts_letrasparawhatsapp.R;

import java.util.ArrayList;

import components.PreviewItem;

/**
 * One row per PreviewItem, showing its text.
 */
public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.ViewHolder> {
    /**
     * The same list object the caller passed; its current size is the row count.
     */
    private final ArrayList<PreviewItem> items;
    private final Activity activity;

    public PreviewAdapter(ArrayList<PreviewItem> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the activity's inflater, so the row gets the activity's theme.
        // attachToRoot is false because RecyclerView adds the view itself.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_preview, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.text.setText(items.get(position).getText());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.preview_text);
        }
    }
}
