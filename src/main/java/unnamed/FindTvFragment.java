/*
 * Shows the find-TV screen and sends each remote-mode button to a method on the host HomeActivity.
 * Attaching creates a TvDiscoverer, which shows its progress dialog and starts network service
 * discovery at once. Detaching stops that discovery, so the search lasts for the whole attachment,
 * not only while the view exists.
 */
package unnamed;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valbebex.youtubetvandremotecontrol.HomeActivity;
import com.valbebex.youtubetvandremotecontrol.R;

public class FindTvFragment extends Fragment {

    private Button youtubeButton;
    private Button galleryButton;
    private Button videoButton;
    private Button musicButton;
    private Button favoritesButton;
    private Button historyButton;
    private Button liveStreamButton;
    /**
     * Created in onAttach and stopped in onDetach, so it outlives any view re-creation between
     * those calls.
     */
    private TvDiscoverer tvDiscoverer;


    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // getActivity is set once super.onAttach has run. The discoverer starts searching in its
        // constructor, before onCreateView inflates any layout.
        tvDiscoverer = new TvDiscoverer(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to container
        // itself.
        View layout = inflater.inflate(R.layout.fragment_find_tv_and_connnect_tv, container, false);
        liveStreamButton = (Button) layout.findViewById(R.id.Rlivestream);
        // Each listener reads getActivity and casts it to HomeActivity only when clicked, so the
        // host must be a HomeActivity or the click throws ClassCastException.
        liveStreamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).startLiveStream();
            }
        });
        youtubeButton = (Button) layout.findViewById(R.id.Ryoutube);
        youtubeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).showRemoteYoutube();
            }
        });
        galleryButton = (Button) layout.findViewById(R.id.Rgallery);
        // A disabled button gets no clicks, so showRemoteGallery is not reached from this screen
        // while the button stays disabled.
        galleryButton.setEnabled(false);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).showRemoteGallery();
            }
        });
        videoButton = (Button) layout.findViewById(R.id.Rvideo);
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).showRemoteVideo();
            }
        });

        musicButton = (Button) layout.findViewById(R.id.Rmusic);
        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).showRemoteMusic();
            }
        });
        musicButton = (Button) layout.findViewById(R.id.Rmusic);
        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).showRemoteMusic();
            }
        });
        // The favorites button calls showRemoteFavorites, and the history button below calls
        // showRemoteHistory.
        favoritesButton = (Button) layout.findViewById(R.id.Rfavorites);
        favoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).showRemoteFavorites();
            }
        });


        historyButton = (Button) layout.findViewById(R.id.Rhistory);
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((HomeActivity)getActivity()).showRemoteHistory();
            }
        });

        return layout;

    }

    @Override
    public void onResume() {
        // After the base call, each resume sets the host title again, so the title is right when
        // the user comes back to this screen.
        super.onResume();
        ((HomeActivity) getActivity()).updateTitleForPage(14);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Discovery keeps running after the view is destroyed. Stopping it here ends the network
        // browse once the fragment leaves its activity.
        if (tvDiscoverer != null) {
            tvDiscoverer.stopDiscovery();
        }
    }

}
