/*
 * Binds one RecyclerView row per colour string: the inner swatch view takes the parsed colour, and
 * the row's own background serves as the selection frame. The host builds the adapter from a
 * colour array and calls setSelectedPosition when a swatch is chosen. That call rebinds every row,
 * so the old frame clears and the new one appears.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peldetra.fonts_letrasparawhatsapp.R;

/**
 * Horizontal colour swatches from hex strings. The selected swatch gets a frame; a position past
 * the list, such as 500, selects none.
 */
public class ColorSwatchAdapter extends RecyclerView.Adapter<ColorSwatchAdapter.ViewHolder> {
    private final Context context;
    private final String[] colors;
    /**
     * The value is only compared for equality in onBindViewHolder, so a negative value also leaves
     * every row unframed.
     */
    private int selectedPosition = 500;

    public ColorSwatchAdapter(Context context, String[] colors) {
        this.context = context;
        this.colors = colors;
    }

    /**
     * Rebinds the whole list rather than just the two affected rows, and that is what clears the
     * previous frame.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_swatch, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot read, so
        // every entry must be a valid colour.
        holder.colour.setBackgroundColor(Color.parseColor(colors[position]));
        // Set on every bind, including the transparent case, because a recycled row may still
        // carry the frame from an earlier position.
        holder.itemView.setBackgroundColor(position == selectedPosition
                ? ContextCompat.getColor(context, R.color.swatchSelected) : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View colour;

        ViewHolder(View view) {
            super(view);
            colour = view.findViewById(R.id.swatch_colour);
        }
    }
}
