/*
 * Lets the user type text and see it rendered in each style described by the assets file data.txt,
 * then share or copy one styled version. The file is read into one string that is loaded into
 * FontMapper and also handed to FontListAdapter. Every text change stores the text in
 * PrefsUtil.lastValue and calls refreshText, so a recreated view can show the same text again. The
 * adapter receives this fragment as its ItemActionListener: onItemTap opens the system share
 * chooser, and onItemAction opens ShareDialog, whose DialogCallback hooks either copy the chosen
 * text or share it again. When the activity carries EXTRA_PROCESS_TEXT, that text fills the field,
 * and onDismiss returns the copied styled text as the activity result.
 */
package app.lookup;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.peldetra.fonts_letrasparawhatsapp.R;

import de.hdodenhof.circleimageview.CircleImageView;

import app.ui.DialogCallback;
import app.ui.FontItem;
import app.ui.FontListAdapter;
import app.ui.FontMapper;
import app.ui.ItemActionListener;
import app.ui.PrefsUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import components.ShareDialog;

import app.lookup.data.AppHelper;
import app.lookup.data.KeyboardUtils;

public class TextShareFragment extends Fragment implements ItemActionListener, DialogCallback {
    View rootView;
    private FontListAdapter adapter;
    ImageView keyboardButton;
    CircleImageView profileImage;
    CircleImageView secondaryImage;
    ShareDialog shareDialog;
    String sharedText;
    DialogCallback listener;


    public TextShareFragment() {
        // Required empty public constructor
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Lines are appended without their line breaks, giving one continuous string. On a read error
     * it returns whatever was read so far, which may be empty, and finally closes the reader on
     * both paths.
     */
    public String readDataFile() {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;


        try {

            bufferedReader = new BufferedReader(new InputStreamReader(getContext().getAssets().open("data.txt")));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Passes the raw input to the adapter, then redraws the list with the restyled rows.
     */
    public void updateAdapter(String value){
        adapter.refreshText(value);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The only effect of this result is a confirmation toast; nothing else here depends on it.
        if (requestCode == 10001 /*CODE_DRAW_OVER_OTHER_APP_PERMISSION*/) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                Toast.makeText(getContext().getApplicationContext(), getString(R.string.setting_enabled), Toast.LENGTH_SHORT).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_text_share, container, false);
        // The fragment is its own DialogCallback, and onItemAction passes this field to
        // ShareDialog.
        listener = this;


        // Keyboard toggle for the input field
        EditText inputText = rootView.findViewById(R.id.inputText);
        keyboardButton = rootView.findViewById(R.id.clearButton);
        // Toggles the soft keyboard and leaves the text unchanged.
        keyboardButton.setOnClickListener(v -> {
            toggleKeyboard(inputText, v);
        });

        // Find profile pictures
        profileImage = rootView.findViewById(R.id.profileIC);
        secondaryImage = rootView.findViewById(R.id.secondaryIC);

        // Load fonts
        String jsonString  = readDataFile();
        // FontMapper and the adapter get the same file contents, and the file is read again on
        // every onCreateView.
        FontMapper.load(jsonString);

        // Create adaptor which injects json to view
        adapter = new FontListAdapter(this, getContext(), jsonString, false);

        ListView listView = rootView.findViewById(R.id.listView);
        listView.requestFocus();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));

        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Saved before the refresh so that a recreated view can restore it. The setText
                // calls below also pass through here.
                PrefsUtil.lastValue = s.toString();
                updateAdapter(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Restoring through setText fires the watcher once, which refreshes the adapter with the
        // saved text. An empty saved value is skipped and the field stays blank.
        if(!PrefsUtil.lastValue.equals("")){
            inputText.setText(PrefsUtil.lastValue);
        }

        // If text is sent from other apps
        try{
            // Without the extra, txt is null and toString throws, so the empty catch leaves the
            // restored text in place. With the extra, the incoming text replaces any saved value.
            CharSequence txt = getActivity().getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
            inputText.setText(txt.toString());
            PrefsUtil.lastValue = txt.toString();

        }catch (Exception e){
        }


        return rootView;
    }

    private void toggleKeyboard(EditText inputText, View view){
        KeyboardUtils.toggleKeyboard(getContext(),inputText);
    }

    private static void onItemClick(AdapterView parent, View view, int position,

                                    long id) {
    }

    public static TextShareFragment newInstance() {
        return new TextShareFragment();
    }

    @Override
    public void onAllTap() {

    }

    @Override
    public void onItemTap(int position) {
        // getting current style styled text
        String shareString = ((FontItem) adapter.getItem(position)).getText();

        // Only non-empty styled text is shared; null or empty text shows the error toast instead.
        if(shareString!=null && !shareString.isEmpty()){
            // Share logic
            AppHelper.resetPremium();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareString);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.choose_app)));
        }else{
            Toast.makeText(getContext(), getString(R.string.error_empty_text), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemAction(int position) {
        // The chosen text is kept in sharedText because onDismiss and onRetry read it later, after
        // the list position no longer applies.
        String text = ((FontItem) adapter.getItem(position)).getText();
        if(text!=null && !text.isEmpty()) {
            sharedText = text;
            shareDialog = new ShareDialog(listener, sharedText);
            shareDialog.show(getChildFragmentManager(), shareDialog.getTag());

        }else{
            Toast.makeText(getContext(), getString(R.string.error_empty_text), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDismiss() {
        // Copies the text last chosen in onItemAction, using the copy string resource as the clip
        // label.
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(getString(R.string.copy), sharedText);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getContext(), getString(R.string.text_copied), Toast.LENGTH_SHORT).show();

        // If text is sent from other apps
        if(getActivity().getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT)!=null) {
            // With the process-text extra present, the styled text goes back under
            // EXTRA_PROCESS_TEXT with RESULT_OK, then the activity finishes and the process exits.
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_PROCESS_TEXT, sharedText);
            getActivity().setResult(android.app.Activity.RESULT_OK, intent);
            getActivity().finish();
            System.exit(0);
        }
    }

    @Override
    public void onRetry() {
        // Reuses the text saved by onItemAction, so a retry shares the same string the dialog was
        // opened with.
        String text = sharedText;

        if(text!=null && !text.isEmpty()){
            // Share logic
            AppHelper.resetPremium();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(sendIntent, "Share text"));
        }else{
            Toast.makeText(getContext(), getString(R.string.error_empty_text), Toast.LENGTH_SHORT).show();
        }
    }
}
