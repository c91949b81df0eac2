/*
 * Hosts a YouTubePlayerFragment inside this fragment and hides the action bar while it is shown.
 * Once the player is ready, it loads the video id stored in the pref_name preferences and seeks to
 * the stored time in milliseconds. Leaving the view shows the action bar again and releases the
 * player.
 */
package unnamed;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valbebex.youtubetvandremotecontrol.HomeActivity;
import com.valbebex.youtubetvandremotecontrol.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

/**
 * The page's player over the whole screen: goes on with the video and time that
 * FullscreenToggleListener stored ("youtubevideo", "youtubetime").
 */
public class FullscreenVideoFragment extends Fragment implements YouTubePlayer.OnInitializedListener {
    YouTubePlayer player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fullscreen_video, container, false);
        YouTubePlayerFragment playerFragment = new YouTubePlayerFragment();
        playerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
        // Nested through the child fragment manager, so the player fragment lives and dies with
        // this fragment's view.
        getChildFragmentManager().beginTransaction().replace(R.id.fullscreen_frame, playerFragment).commit();
        ((HomeActivity) getActivity()).getSupportActionBar().hide();
        return rootView;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean restored) {
        player = youTubePlayer;
        // The callback can arrive after the fragment has left its activity, and then there are no
        // preferences to read.
        if (getActivity() == null)
            return;
        SharedPreferences prefs = getActivity().getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
        String videoId = prefs.getString("youtubevideo", "");
        // A restored player already has its own video and position, and with no stored id there is
        // nothing to load.
        if (!restored && !videoId.isEmpty()) {
            player.loadVideo(videoId);
            player.seekToMillis(prefs.getInt("youtubetime", 0));
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
    }

    @Override
    public void onDestroyView() {
        ((HomeActivity) getActivity()).getSupportActionBar().show();
        if (player != null)
            player.release();
        super.onDestroyView();
    }
}
