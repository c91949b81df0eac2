/*
 * Guide page that calls trackSecondPage on the host UserIntroActivity each time its view is
 * created and returns the inflated fragment_third.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.userguide.UserIntroActivity;

/**
 * A simple {@link Fragment} subclass.
 */
public class GuideThirdFragment extends Fragment {

    public GuideThirdFragment() {
        // Required empty public constructor
    }

    /**
     * Runs again whenever the view is recreated, so trackSecondPage can fire repeatedly; a
     * non-UserIntroActivity host throws on the cast.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((UserIntroActivity)getActivity()).trackSecondPage();
        return inflater.inflate(R.layout.fragment_third, container, false);
    }

}
