/*
 * Shows the user guide: four guide fragments in a ScrollerViewPager, with a SpringIndicator
 * attached to that pager. Page names "1" to "4" are passed to GuidePages together with the
 * fragments. Public methods send analytics events for the done action and for each page, using the
 * shared app tracker. On destroy, a visit counter in the app's preferences is increased, and it
 * stops growing at 2.
 */
package com.valbebex.youtubetvandremotecontrol.userguide;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.YouTvApp;
import com.valbebex.youtubetvandremotecontrol.userguide.viewpager.ScrollerViewPager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsTrackerId;
import unnamed.GuideFifthFragment;
import unnamed.GuideFourthFragment;
import unnamed.GuideFragment;
import unnamed.GuideThirdFragment;
import unnamed.GuidePagerAdapter;
import unnamed.GuidePages;

public class UserIntroActivity extends AppCompatActivity{

    private ScrollerViewPager viewPager;

    private ArrayList<Fragment> fragments;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private int guideVisitCount;

    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_user_intro);

        // The preferences file name comes from a string resource. The editor is kept so that
        // onDestroy can write the visit count.
        prefs = getSharedPreferences(getResources().getString(R.string.pref_name), MODE_PRIVATE);

        tracker = ( (YouTvApp) getApplication() ).getTracker(AnalyticsTrackerId.APP_TRACKER);

        prefsEditor = prefs.edit();

        // The count defaults to 0 when it has never been stored.
        guideVisitCount = prefs.getInt(getResources().getString(R.string.landing_user_guide), 0);

        viewPager = (ScrollerViewPager) findViewById(R.id.view_pager);
        SpringIndicator indicator = (SpringIndicator) findViewById(R.id.indicator);

        fragments = new ArrayList<>();
        // The fragment order is the page order. createPageNames returns one name per fragment, in
        // the same order.
        fragments.add(new GuideFragment());

        fragments.add(new GuideThirdFragment());
        fragments.add(new GuideFourthFragment());
        fragments.add(new GuideFifthFragment());

        GuidePages pages = new GuidePages();
        pages.setItems(fragments, createPageNames());

        GuidePagerAdapter adapter = new GuidePagerAdapter(getSupportFragmentManager(), pages);
        // The adapter must be set before indicator.setViewPager, which reads the adapter's count
        // and titles to build the tabs.
        viewPager.setAdapter(adapter);
        viewPager.setupScroller();
        indicator.setViewPager(viewPager);
    }

    private List<String> createPageNames() {
        List<String> pageNames = new ArrayList<>();
        // There are four names for the four fragments, and the counts must stay equal when a page
        // is added or removed.
        pageNames.add("1");
        pageNames.add("2");
        pageNames.add("3");
        pageNames.add("4");

        return pageNames;
    }

    public void onDoneClicked() {
        
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getResources().getString(R.string.ga_event_cat_user_guide_screen))
                .setAction(getResources().getString(R.string.ga_event_cat_user_guide_done_clicked))
                .build());

        // The event is queued before finish, so it is recorded even though the activity closes.
        finish();
    }

    public void trackFirstPage() {

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getResources().getString(R.string.ga_event_cat_user_guide_screen))
                .setAction(getResources().getString(R.string.ga_event_cat_user_guide_first_page))
                .build());
    }

    public void trackSecondPage() {

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getResources().getString(R.string.ga_event_cat_user_guide_screen))
                .setAction(getResources().getString(R.string.ga_event_cat_user_guide_second_page))
                .build());

    }

    public void trackThirdPage() {

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getResources().getString(R.string.ga_event_cat_user_guide_screen))
                .setAction(getResources().getString(R.string.ga_event_cat_user_guide_third_page))
                .build());

    }

    public void trackFourthPage() {

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getResources().getString(R.string.ga_event_cat_user_guide_screen))
                .setAction(getResources().getString(R.string.ga_event_cat_user_guide_fourth_page))
                .build());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The count only increases while it is below 2, so the stored value goes 0, 1, 2 and then
        // stays at 2. commit writes it synchronously.
        if (guideVisitCount < 2) {
            
            guideVisitCount++;
            prefsEditor.putInt(getResources().getString(R.string.landing_user_guide), guideVisitCount);
            prefsEditor.commit();
        }
        

    }

}
