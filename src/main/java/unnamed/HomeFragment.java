/*
 * Landing screen whose buttons each lead to another page of the host activity or to a new
 * activity. The host must be a HomeActivity, because every button handler and lifecycle method
 * casts getActivity() to it. Only the TV button reports an analytics event, through the app-level
 * tracker fetched when the view is built, before it starts YouTubeTvActivity. The title for page
 * 13 is set in onCreate, onCreateView and onResume, so it is applied again each time the fragment
 * resumes, not only when it is created.
 */
package unnamed;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valbebex.youtubetvandremotecontrol.HomeActivity;
import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.YouTubeTvActivity;
import com.valbebex.youtubetvandremotecontrol.YouTvApp;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class HomeFragment extends Fragment {

    private Button remoteButton;
    private Button tvButton;
    private Button youtubeButton;
    private Button galleryButton;
    private Button videoButton;
    private Button musicButton;
    private Button favoritesButton;
    private Button historyButton;
    /**
     * Fetched in onCreateView, so openTvActivity can only be used once the view exists.
     */
    private Tracker tracker;
    /**
     * Reassigned from getActivity() in each lifecycle method rather than kept from an earlier one.
     */
    private HomeActivity homeActivity;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container.
        View rootView = inflater.inflate(R.layout.fragment_home2, container, false);

        //getting tracker
        tracker = ((YouTvApp) getActivity().getApplication()).getTracker(
                AnalyticsTrackerId.APP_TRACKER);

        // The remote button goes through openRemoteControl, not a direct HomeActivity call like
        // the local-media buttons below.
        remoteButton = ((Button) rootView.findViewById(R.id.rc_btn));
        remoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRemoteControl();
            }
        });

        tvButton = ((Button) rootView.findViewById(R.id.tv_btn));

        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTvActivity();
            }
        });
        // The next six buttons each call one HomeActivity method directly, without analytics.
        youtubeButton = ((Button) rootView.findViewById(R.id.Lyoutube));

        youtubeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).showLocalYoutube();
            }
        });
        galleryButton = (Button) rootView.findViewById(R.id.Lgallery);

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).showLocalGallery();
            }
        });
        videoButton = (Button) rootView.findViewById(R.id.Lvideo);

        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).showLocalVideo();
            }
        });
        musicButton = (Button) rootView.findViewById(R.id.Lmusic);

        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).showLocalMusic();
            }
        });
        favoritesButton = (Button) rootView.findViewById(R.id.Lfavorites);

        favoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).showLocalFavorites();
            }
        });
        historyButton = (Button) rootView.findViewById(R.id.Lhistory);

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).showLocalHistory();
            }
        });

        // Also set in onCreate and onResume, so the page-13 title is applied whichever of these
        // runs last.
        homeActivity = ((HomeActivity) getActivity());
        homeActivity.updateTitleForPage(13);

        return rootView;
    }


    /**
     * Sends the landing-screen event first, so the click is recorded even if the activity start
     * fails.
     */
    final void openTvActivity() {
        //google analytics
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getResources().getString(R.string.ga_event_cat_landingscreen))
                .setAction(getResources().getString(R.string.ga_event_act_landingscreen_tv_clicked))
                .build());

        // Starts a separate activity instead of swapping fragments inside HomeActivity.
        startActivity(new Intent(getActivity(), YouTubeTvActivity.class));
    }

    /**
     * The remote button leads to HomeActivity's find-TV page, not to a separate activity.
     */
    final void openRemoteControl() {
        ((HomeActivity) getActivity()).showFindTvFragment();
    }

    /**
     * The fragment is already attached here, so getActivity() returns the host.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeActivity = ((HomeActivity) getActivity());
        homeActivity.updateTitleForPage(13);
    }

    /**
     * Runs on every return to the foreground, reapplying the title each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        homeActivity = ((HomeActivity) getActivity());
        homeActivity.updateTitleForPage(13);
    }
}
