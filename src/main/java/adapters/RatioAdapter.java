/*
 * Shows each string of the given array as one row, in array order. The item_ratio layout's root
 * must be a TextView, since the row view is cast to one and used directly as the label.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldetra.fonts_letrasparawhatsapp.R;

/**
 * The aspect ratio labels.
 */
public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.ViewHolder> {
    private final Context context;
    private final String[] ratios;

    public RatioAdapter(Context context, String[] ratios) {
        this.context = context;
        this.ratios = ratios;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast throws ClassCastException if item_ratio's root is anything but a TextView.
        return new ViewHolder((TextView) LayoutInflater.from(context).inflate(R.layout.item_ratio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.label.setText(ratios[position]);
    }

    @Override
    public int getItemCount() {
        return ratios.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView label;

        ViewHolder(TextView view) {
            super(view);
            // The row is the label itself, so no findViewById lookup is needed.
            label = view;
        }
    }
}
