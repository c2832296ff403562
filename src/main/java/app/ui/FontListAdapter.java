/*
 * Builds list rows from a JSON array of fonts, each showing the font name and, after refreshText,
 * the FontMapper rendering of the given text. Taps on a row's controls go to the
 * ItemActionListener, unless the item is disabled and AppHelper reports no premium; in that case a
 * banner is shown instead. Disabled items show a lock or a play marker, based on a per-name reward
 * time kept in shared preferences. With hasExtraItem, getCount adds one trailing row that reuses
 * item 0's data and shows only the "all" control.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.lookup.data.AppHelper;

import com.peldetra.fonts_letrasparawhatsapp.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FontListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * When true, only the first five JSON entries are read, and getCount reports one trailing row
     * beyond items.
     */
    private final boolean hasExtraItem;
    private final ItemActionListener listener;
    /**
     * Holds FontItem objects; after a full load, the last element is the same object as the first.
     */
    private ArrayList items;

    public FontListAdapter(ItemActionListener listener, Context context, String json, boolean hasExtraItem) {
        this.context = context;
        this.listener = listener;
        this.items = new ArrayList();
        this.hasExtraItem = hasExtraItem;
        loadItems(json);
    }

    private void loadItems(String json) {
        try {
            JSONArray jsonArray = new JSONArray(json);
            // With hasExtraItem the bound is fixed at 5, so a shorter array throws JSONException
            // at its end. The catch below logs it and the first item is then not appended again.
            for (int i = 0; i < (this.hasExtraItem ? 5 : jsonArray.length()); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                this.items.add(new FontItem(jsonObject.getString("name"), jsonObject.getInt("enabled")));
            }
            // Example with hasExtraItem and at least five entries: five items plus this repeat
            // give size 6 and getCount 7. An empty array makes get(0) throw
            // IndexOutOfBoundsException, which this catch does not take.
            this.items.add(this.items.get(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void refreshText(String convertText) {
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            ((FontItem) it.next()).applyMapping(convertText);
        }
    }

    /**
     * Every view state and listener is set again on each call, because convertView may still carry
     * another row's state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView;
        final int itemPosition;
        if (convertView == null) {
            // Inflated without a parent, so the layout parameters of the layout's root are not
            // applied.
            itemView = LayoutInflater.from(this.context).inflate(R.layout.item_font, null);
        } else {
            itemView = convertView;
        }
        // Reached only with hasExtraItem: position equals items.size() just for the extra last
        // row, which takes its data from item 0.
        if (position == this.items.size() && this.hasExtraItem) {
            itemPosition = 0;
        } else {
            itemPosition = position;
        }

        final FontItem item = (FontItem) getItem(itemPosition);
        final TextView textView = itemView.findViewById(R.id.main_name);
        textView.setText(item.getName());
        // The listeners pass the adapter position, not itemPosition, so the extra row reports
        // items.size().
        itemView.findViewById(R.id.main_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A locked item (enabled 0) opens the banner unless AppHelper reports premium; all
                // four listeners use this same check.
                if (item.getEnabled() == 0 && !AppHelper.isPremium()) {
                    AppHelper.showBanner((Activity) context, "home_screen_locked_item");
                } else {
                    listener.onItemTap(position);
                }
            }
        });
        itemView.findViewById(R.id.main_container_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getEnabled() == 0 && !AppHelper.isPremium()) {
                    AppHelper.showBanner((Activity) context, "home_screen_locked_item");
                } else {
                    listener.onItemAction(position);
                }
            }
        });
        // Does the same as the container button and calls onItemAction.
        itemView.findViewById(2131362430).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getEnabled() == 0 && !AppHelper.isPremium()) {
                    AppHelper.showBanner((Activity) context, "home_screen_locked_item");
                } else {
                    listener.onItemAction(position);
                }
            }
        });
        itemView.findViewById(R.id.main_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getEnabled() == 0 && !AppHelper.isPremium()) {
                    AppHelper.showBanner((Activity) context, "home_screen_locked_item");
                } else {
                    listener.onAllTap();
                }
            }
        });
        // When no text has been mapped yet, the small text view is left as it was.
        if (item.getText() != null) {
            TextView textsmall = itemView.findViewById(R.id.main_text_small);
            textsmall.setText(item.getText());
            textsmall.setSelected(true);
        }
        if (item.getEnabled() == 0) {
            // The lock shows when more than 24 hours (86,400,000 ms) have passed since the
            // "lastreward" time stored for this name. It also shows when no time is stored,
            // because the default -1 makes the difference exceed that. Within 24 hours the play
            // marker shows instead.
            if (System.currentTimeMillis() - context.getSharedPreferences(context.getString(R.string.app_name), 0).getLong("lastreward" + item.getName(), -1) > 86400000) {
                itemView.findViewById(R.id.main_lock).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.main_play).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.main_lock).setVisibility(View.GONE);
                itemView.findViewById(R.id.main_play).setVisibility(View.VISIBLE);
            }
        } else {
            itemView.findViewById(R.id.main_lock).setVisibility(View.GONE);
            itemView.findViewById(R.id.main_play).setVisibility(View.GONE);
        }
        // The extra row hides the normal container and shows only the "all" control; every other
        // row does the reverse, which undoes any recycled state.
        if (position == this.items.size() && this.hasExtraItem) {
            itemView.findViewById(R.id.main_container).setVisibility(View.GONE);
            itemView.findViewById(R.id.main_all).setVisibility(View.VISIBLE);
        } else {
            itemView.findViewById(R.id.main_container).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.main_all).setVisibility(View.GONE);
        }
        return itemView;
    }

    @Override
    public int getCount() {
        // One more than items when hasExtraItem, which makes room for the extra row.
        return this.items.size() + (this.hasExtraItem ? 1 : 0);
    }

    @Override
    public Object getItem(int i) {
        // No position mapping happens here; getView maps the extra row to 0 before calling this.
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the ID.
        return i;
    }
}
