/*
 * Settings screen fragment hosted by HomeActivity that binds three checkboxes and two buttons to
 * the app's named preference file. onCreateView sets prefs, the shared editor and the tracker,
 * which the listeners, clearHistory, clearDefault, onResume and sendEvent then rely on. The
 * history and search boxes store inverted "dont_save" flags, while the remote-control box stores
 * "showActivity" directly. Changes to the history and search boxes, both clear actions and the
 * home button each send an analytics event. Clearing history also edits a second preference file,
 * "openHome".
 */
package unnamed;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.valbebex.youtubetvandremotecontrol.HomeActivity;
import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.YouTvApp;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class SettingsFragment extends Fragment {

    private SharedPreferences prefs;
    /**
     * One editor is shared by every listener and clear method, so each apply or commit also writes
     * any edits still pending from the others.
     */
    SharedPreferences.Editor prefsEditor;

    private Button clearHistoryButton;
    private Button clearDefaultButton;

    private Tracker tracker;

    private CheckBox rcCheckBox;
    private CheckBox historyCheckBox;
    private CheckBox searchCheckBox;

    public SettingsFragment() {
        //empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_setting, container, false);

        // The cast requires the host to be HomeActivity. Any other host throws ClassCastException
        // here.
        final HomeActivity homeActivity = (HomeActivity) getActivity();
        clearHistoryButton = (Button) rootView.findViewById(R.id.cleaHistory_btn);
        clearDefaultButton = (Button) rootView.findViewById(R.id.clearDefault_btn);

        // The tracker stored here is later used by onResume and sendEvent.
        tracker = ((YouTvApp) homeActivity.getApplication()).getTracker(AnalyticsTrackerId.APP_TRACKER);

        homeActivity.getSupportActionBar().setTitle(getResources().getString(R.string.title_actionbar_settings));

        prefs = homeActivity.getSharedPreferences(getResources().getString(R.string.pref_name), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        historyCheckBox = (CheckBox) rootView.findViewById(R.id.history_cb);

        // The box shows the inverse of the stored flag. A missing key reads as false, so the box
        // starts checked, meaning history is saved by default.
        if(prefs.getBoolean(getResources().getString(R.string.dont_save_history), false)){
            historyCheckBox.setChecked(false);
        }else{
            historyCheckBox.setChecked(true);
        }

        // The listener is attached after setChecked, so restoring the initial state writes nothing
        // and sends no event.
        historyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Checked means "save", so the dont_save flag is stored as false.
                    prefsEditor.putBoolean(getResources().getString(R.string.dont_save_history), false);
                    sendEvent(getResources().getString(R.string.ga_event_cat_Settingsscreen),
                            getResources().getString(R.string.ga_event_act_history_checked));
                }else{
                    prefsEditor.putBoolean(getResources().getString(R.string.dont_save_history), true);
                    sendEvent(getResources().getString(R.string.ga_event_cat_Settingsscreen),
                            getResources().getString(R.string.ga_event_act_history_unchecked));
                }
                prefsEditor.apply();
            }
        });

        searchCheckBox = (CheckBox) rootView.findViewById(R.id.search_cb);
        // Uses the same inversion as the history box. An absent dont_save_search key leaves the
        // box checked.
        if(prefs.getBoolean(getResources().getString(R.string.dont_save_search), false)){
            searchCheckBox.setChecked(false);
        }else{
            searchCheckBox.setChecked(true);
        }

        searchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    prefsEditor.putBoolean(getResources().getString(R.string.dont_save_search), false);
                    sendEvent(getResources().getString(R.string.ga_event_cat_Settingsscreen),
                            getResources().getString(R.string.ga_event_act_searchdefault_checked));
                }else{
                    prefsEditor.putBoolean(getResources().getString(R.string.dont_save_search), true);
                    sendEvent(getResources().getString(R.string.ga_event_cat_Settingsscreen),
                            getResources().getString(R.string.ga_event_act_searchdefault_unchecked));
                }
                prefsEditor.apply();
            }
        });

        rcCheckBox = (CheckBox) rootView.findViewById(R.id.rc_chkbx);

        // Maps directly with no inversion. The box is unchecked when "showActivity" was never
        // written.
        if (prefs.getBoolean("showActivity", false)) {
            rcCheckBox.setChecked(true);
        } else {
            rcCheckBox.setChecked(false);
        }

        rcCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches store the same value as isChecked. This box uses synchronous
                // commit rather than apply, and it sends no analytics event.
                if (isChecked) {
                    prefsEditor.putBoolean("showActivity", true);
                    prefsEditor.commit();
                } else {
                    prefsEditor.putBoolean("showActivity", false);
                    prefsEditor.commit();
                }
            }
        });

        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory(v);
            }
        });

        clearDefaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDefault(v);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reported screen name is the host activity's local class name, not this fragment's.
        tracker.setScreenName(getActivity().getLocalClassName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void clearHistory(View view) {

        Log.i("SettingFragment", "onclear history..call");

        // "openHome" is a separate preference file with its own editor, so its removal is applied
        // independently of prefsEditor.
        SharedPreferences homePref = getActivity().getSharedPreferences("openHome", Context.MODE_PRIVATE);
        SharedPreferences.Editor homePrefEditor = homePref.edit();

        // Clears the stored search history here and the last remote search below. clearDefault
        // also removes the last remote search.
        prefsEditor.remove(getResources().getString(R.string.search_history));
        homePrefEditor.remove("remote_search");
        homePrefEditor.apply();

        prefsEditor.remove(getResources().getString(R.string.last_search_remote));
        prefsEditor.apply();

        sendEvent(getResources().getString(R.string.ga_event_cat_Settingsscreen),
                getResources().getString(R.string.ga_event_act_clear_history_clicked));
        Toast.makeText(getActivity(), "YouTube History Cleared", Toast.LENGTH_LONG).show();
    }

    /**
     * Removes only the last local and remote searches and leaves the search history key in place.
     */
    public void clearDefault(View view) {

        prefsEditor.remove(getResources().getString(R.string.last_search_local));
        prefsEditor.remove(getResources().getString(R.string.last_search_remote));
        prefsEditor.apply();

        sendEvent(getResources().getString(R.string.ga_event_cat_Settingsscreen),
                getResources().getString(R.string.ga_event_act_clear_searchdefault_clicked));

        Toast.makeText(getActivity(), "YouTube Search Cleared", Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home/up button finishes the whole host activity, not just this fragment. The item
        // then still goes to super, so it is not reported as consumed here.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            sendEvent(getResources().getString(R.string.ga_event_cat_Settingsscreen),
                    getResources().getString(R.string.ga_event_act_search_backicon_clicked));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each hit carries only a category and an action.
     */
    final void sendEvent(String category, String action) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }
}
