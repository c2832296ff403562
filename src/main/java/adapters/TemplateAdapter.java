/*
 * Binds one RecyclerView row per drawable resource id, putting the drawable into the row's
 * ImageView. The row's own background marks the chosen template. The host calls
 * setSelectedPosition on a choice, and the full rebind that follows moves the frame from the old
 * row to the new one.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peldetra.fonts_letrasparawhatsapp.R;

/**
 * Thumbnails of the template drawables. The selected one gets a frame; 500 selects none.
 */
public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.ViewHolder> {
    private final Context context;
    private final int[] drawables;
    /**
     * Compared only for equality with the bound position, so 500 leaves every row unframed for
     * lists of 500 or fewer entries, and so does any negative value.
     */
    private int selectedPosition = 500;

    public TemplateAdapter(Context context, int[] drawables) {
        this.context = context;
        this.drawables = drawables;
    }

    /**
     * notifyDataSetChanged rebinds every row, which clears the frame on the previously chosen one
     * as well.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_template, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each entry must be a valid drawable resource id; setImageResource loads it on every
        // bind.
        holder.image.setImageResource(drawables[position]);
        // Written on every bind, transparent included, so a recycled row does not keep a frame
        // from the position it showed before.
        holder.itemView.setBackgroundColor(position == selectedPosition
                ? ContextCompat.getColor(context, R.color.swatchSelected) : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return drawables.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.template_image);
        }
    }
}
