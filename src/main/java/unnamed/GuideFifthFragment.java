/*
 * Last guide page. Each time its view is built it calls trackFourthPage on the hosting
 * UserIntroActivity, then wires its action button to the activity's onDoneClicked.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.userguide.UserIntroActivity;

/**
 * A simple {@link Fragment} subclass.
 */
public class GuideFifthFragment extends Fragment {

    private Button actionButton;

    public GuideFifthFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching because the framework adds the returned view to container;
        // the cast below throws ClassCastException unless the host is a UserIntroActivity.
        View view = inflater.inflate(R.layout.fragment_fifth, container, false);
        ((UserIntroActivity)getActivity()).trackFourthPage();
        actionButton = (Button) view.findViewById(R.id.action_btn);
        actionButton.setOnClickListener(new View.OnClickListener() {
            // getActivity is read at click time, so the click reaches whichever activity hosts the
            // fragment then.
            @Override
            public void onClick(View v) {
                ((UserIntroActivity)getActivity()).onDoneClicked();
            }
        });
        return view;
    }

}
