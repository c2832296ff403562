/*
 * A BaseAdapter for a grid in which each cell is a TextView drawn in the typeface of one font
 * asset path. The host marks the chosen cell with setSelectedPosition, which refreshes every cell
 * so the highlight moves.
 */
package fonts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peldetra.fonts_letrasparawhatsapp.R;

/**
 * Grid cells showing a sample in each font asset; getItem gives the asset path.
 */
public class FontAdapter extends BaseAdapter {
    private final Context context;
    private final String[] fonts;
    /**
     * -1 matches no position, so no cell is highlighted until a selection is made.
     */
    private int selectedPosition = -1;

    public FontAdapter(Context context, String[] fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fonts.length;
    }

    @Override
    public Object getItem(int position) {
        return fonts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are; the item_font_cell root must be a TextView for
        // the cast.
        TextView cell = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_font_cell, parent, false));
        // A new Typeface is created from the asset on every getView. The path must name an
        // existing font asset, or createFromAsset throws a RuntimeException.
        cell.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
        // Set in both cases so a reused cell drops a highlight left from its earlier position.
        cell.setBackgroundColor(position == selectedPosition
                ? ContextCompat.getColor(context, R.color.swatchSelected) : Color.TRANSPARENT);
        return cell;
    }
}
