/*
 * Plays a bundled raw video in a VideoView with a MediaController and offers a fullscreen mode.
 * setFullscreen is the single switch: it records the state in fullscreen, hides or shows the host
 * activity's tab strip and toolbar, and swaps the two buttons. It also enables the back callback
 * and locks landscape or portrait. Fullscreen is entered only from its button; it is left through
 * the exit button, back press, playback end or onDestroy.
 */
package app.lookup;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

public class VideoFragment extends Fragment implements MediaPlayer.OnCompletionListener {

    View rootView;
    VideoView videoView;
    Button fullscreenButton;
    ImageButton exitFullscreenButton;
    Boolean fullscreen = false;
    OnBackPressedCallback backCallback;

    private void setupButtons() {

        fullscreenButton.setOnClickListener(v -> onFullscreenClick(v));
        exitFullscreenButton.setOnClickListener(v -> onExitFullscreenClick(v));
    }

    private void startVideo() {

        MediaController mediaController = new MediaController(getContext());

        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(this);

        String vidAddress = "android.resource://" + rootView.getContext().getPackageName() + "/2131820571";

        Uri vidUri = Uri.parse(vidAddress);
        videoView.setVideoURI(vidUri);
        videoView.start();

    }

    /**
     * Needs the fragment attached and both looked-up views present in the activity's layout, or
     * setVisibility fails; backCallback must already exist. Leaving fullscreen sets portrait
     * rather than the orientation in effect before.
     */
    private void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        HorizontalScrollView tabLayout = getActivity().findViewById(2131362839);
        Toolbar toolbar = getActivity().findViewById(2131362807);
        tabLayout.setVisibility(fullscreen? View.GONE : View.VISIBLE);
        toolbar.setVisibility(fullscreen? View.GONE : View.VISIBLE);
        fullscreenButton.setVisibility(fullscreen? View.GONE : View.VISIBLE);
        exitFullscreenButton.setVisibility(fullscreen? View.VISIBLE : View.GONE);
        // Back is taken only to leave fullscreen; otherwise it reaches the activity.
        backCallback.setEnabled(fullscreen);
        getActivity().setRequestedOrientation(fullscreen? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // startVideo needs rootView set first. registerBackCallback runs here, so backCallback
        // exists before any button, completion or onDestroy calls setFullscreen.
        rootView = inflater.inflate(2131558507, container, false);
        videoView = rootView.findViewById(2131363340);
        fullscreenButton = rootView.findViewById(2131362057);
        exitFullscreenButton = rootView.findViewById(2131362056);
        startVideo();
        setupButtons();
        registerBackCallback();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Restores the activity's bars and portrait orientation so they do not stay hidden once
        // this fragment goes.
        setFullscreen(false);
        super.onDestroy();
    }

    private void registerBackCallback() {
        // Owned by this fragment's view, so the callback goes away with it.
        backCallback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                if (fullscreen)
                    setFullscreen(false);
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backCallback);
    }

    private void onFullscreenClick(View v) {
        setFullscreen(true);
    }
    private void onExitFullscreenClick(View v) {
        setFullscreen(false);
    }


    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setFullscreen(false);
    }
}
