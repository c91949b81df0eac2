/*
 * Guide page that calls trackThirdPage on the host UserIntroActivity whenever its view is created
 * and returns the inflated fragment_fourth layout.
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
public class GuideFourthFragment extends Fragment {


    public GuideFourthFragment() {
        // Required empty public constructor
    }

    /**
     * The view can be rebuilt after being destroyed, so the tracking call may fire more than once
     * per instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((UserIntroActivity)getActivity()).trackThirdPage();
        return inflater.inflate(R.layout.fragment_fourth, container, false);
    }

}
