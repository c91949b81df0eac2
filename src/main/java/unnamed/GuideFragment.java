/*
 * First guide page: reports trackFirstPage to the host UserIntroActivity each time its view is
 * created, then inflates fragment_guide.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.userguide.UserIntroActivity;

public class GuideFragment extends Fragment {

    /**
     * The framework re-creates fragments through a public no-argument constructor, so no other
     * constructor may be required.
     */
    public GuideFragment() {
        // Required empty public constructor
    }

    /**
     * The host must be a UserIntroActivity, or the cast throws.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((UserIntroActivity)getActivity()).trackFirstPage();
        return inflater.inflate(R.layout.fragment_guide, container, false);
    }

}
