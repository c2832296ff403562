/*
 * Shows 99 preview rows in a RecyclerView that all mirror whatever is typed into an input field,
 * with buttons to toggle the soft keyboard and to delete text. The items list is shared with
 * PreviewAdapter, and the text watcher edits those PreviewItem objects in place before telling the
 * adapter to redraw. A tap on backspace removes the last character and a long press clears the
 * field; both edits reach the rows through the same watcher as typing does.
 */
package app.lookup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldetra.fonts_letrasparawhatsapp.R;

import app.lookup.data.KeyboardUtils;

import adapters.PreviewAdapter;

import java.util.ArrayList;

import components.PreviewItem;

public class PreviewFragment extends Fragment {
    RecyclerView recyclerView;
    ImageView keyboardButton;
    ImageView backspaceButton;
    Activity activity;

    private EditText inputText;
    ArrayList<PreviewItem> items = new ArrayList<>();

    public PreviewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The attached Activity is kept for the adapter, the layout manager and keyboard toggling;
        // the cast assumes the host context is an Activity.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview, container, false);

        backspaceButton = view.findViewById(R.id.backspaceButton);
        keyboardButton = view.findViewById(R.id.keyboardIC);

        // Adds 99 rows, numbered 1 to 99 through the preview_format string. A recreated view
        // starts from an empty list, so the rows are not added twice.
        items.clear();
        for(int i = 1;i<100;i++){
            items.add(new PreviewItem(String.format(getString(R.string.preview_format),i)));
        }
        // Find the recyclerview
        recyclerView = view.findViewById(R.id.recyclerView);

        // Create an adapter
        PreviewAdapter itemAdapter = new PreviewAdapter(items,activity);
        // Set layout manager to position the items
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Attach the adapter to the recyclerview to populate items
        recyclerView.setAdapter(itemAdapter);


        inputText = view.findViewById(R.id.inputText);


        keyboardButton.setOnClickListener( v -> showKeyboard(v));

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This reads the field itself, not s, and falls back to a fixed placeholder when
                // it is empty. For example, deleting the only character of "a" sets every row to
                // "Preview text".
                String txt = inputText.getText().toString();
                if(txt.isEmpty()){
                    txt = "Preview text";
                }
                // Every item receives the same string, so after the first edit the numbered labels
                // built in onCreateView no longer show.
                for (int i = 0 ; i< items.size();i++){
                    items.get(i).setText(txt);
                    itemAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        backspaceButton.setOnClickListener( v -> backspace(v));
        backspaceButton.setOnLongClickListener(v -> clearText(v));

        return view;
    }

    private void showKeyboard(View view){
        KeyboardUtils.toggleKeyboard(activity,inputText);
    }

    private void backspace(View view){
        // Removes only the final character, and the length check keeps delete(-1, 0) from running
        // on an empty field. For example, "abc" has length 3, so delete(2, 3) leaves "ab".
        int length = inputText.getText().length();
        if (length > 0)
            inputText.getText().delete(length - 1, length);
    }

    /**
     * Returning false leaves the long press unconsumed. If a click is delivered on release as
     * well, backspace then sees length 0 and does nothing.
     */
    private boolean clearText(View view){
        inputText.getText().clear();
        return false;
    }

    public static PreviewFragment newInstance() {
        return new PreviewFragment();
    }
}
