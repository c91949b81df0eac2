/*
 * Robolectric tests for the phone's entry screens and HomeActivity's hub, one test per
 * user-visible job followed by tests for rules and branches. Each test builds fresh activities or
 * services and then drives the main looper, with idle() for pending work and frames() for
 * animations. It reads what was started from the shadow's queue of started intents and checks the
 * fragment in frame_layout, preferences, dialogs, toasts or notifications. setUp points the search
 * base URL at a closed loopback port, so any search a page starts fails at once. Dialogs are found
 * as the latest one shown, so each check follows right after the action that opens it.
 */
package com.valbebex.youtubetvandremotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Fixtures.bindMusic;
import static unnamed.Fixtures.idle;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.valbebex.youtubetvandremotecontrol.service.MyFirebaseMessagingService;
import com.valbebex.youtubetvandremotecontrol.userguide.SpringIndicator;
import com.valbebex.youtubetvandremotecontrol.userguide.UserIntroActivity;
import com.valbebex.youtubetvandremotecontrol.userguide.viewpager.ScrollerViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.DurationScroller;
import unnamed.FindTvFragment;
import unnamed.Fixtures;
import unnamed.HomeFragment;
import unnamed.LocalAudioFragment;
import unnamed.LocalGalleryFragment;
import unnamed.LocalHistoryFragment;
import unnamed.LocalYoutubeFragment;
import unnamed.MetaballView;
import unnamed.LocalPlaylistFragment;
import unnamed.RemoteControlFragment;
import unnamed.SettingsFragment;
import unnamed.VideoStorageFragment;
import unnamed.WifiDirectConnector;
import unnamed.WifiDirectInfoDialog;
import unnamed.WifiDisconnectDialog;

/**
 * The phone's way in and the home hub (issue 8): splash, landing, guide, HomeActivity and its
 * pages, drawer and menu, settings, Wi-Fi Direct, push messages and the dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndHubJobsTest {

    /**
     * The app under test and its main preferences, which both the app and the assertions read.
     */
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getString(R.string.pref_name), Context.MODE_PRIVATE);
        // YouTube searches go to a closed port on this machine, never out.
        prefs.edit().putString("youtube_api_base_url", "http://127.0.0.1:1/").commit();
    }

    /** Runs a view's scroll animation to its end, frame by frame. */
    private static void frames(View view) {
        // Forty frames of 20 ms give 800 ms of animation. computeScroll is called after each frame
        // so a Scroller-driven view applies its new position, which advancing the looper alone
        // does not do.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            view.computeScroll();
        }
    }

    private Intent next(Activity activity) {
        // Each call takes the next started intent off the queue, so repeated calls see the starts
        // in order and return null once they are used up.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private HomeActivity home() {
        // Binds the music service fixture first, then builds HomeActivity through the shared
        // fixture.
        bindMusic();
        return Fixtures.home();
    }

    private static Fragment onScreen(HomeActivity home) {
        // Idles first so pending fragment transactions are committed before the fragment in
        // frame_layout is looked up.
        idle();
        return home.getFragmentManager().findFragmentById(R.id.frame_layout);
    }

    private static void clickGroup(HomeActivity home, int group) {
        ExpandableListView list = home.navigationList;
        // The group index serves as both position and id. The tests below use the groups in this
        // order: 0 remote, 1 invite, 2 rate, 3 about.
        list.performItemClick(list.getChildAt(group), group, group);
        idle();
    }

    /**
     * Fires a toolbar menu item by id as a tap would, then idles so its effects settle.
     */
    private static void menu(HomeActivity home, int item) {
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private static SearchView searchView(HomeActivity home) {
        idle();
        // The search field is the action view of the toolbar's search item, so the menu has to be
        // built first, hence the idle.
        return (SearchView) ((Toolbar) home.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
    }

    /** The system reports a connectivity change: the phone's Wi-Fi connected, or no Wi-Fi. */
    private void connectivity(boolean wifi) {
        // With wifi true the active network is a connected Wi-Fi; with false there is no active
        // network. The broadcast then makes registered receivers react to the change.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    // ---- one test per job ----

    @Test
    public void splashOpensLandingOnAPhoneAndTheTvPlayerInTelevisionMode() throws Exception {
        // The launcher is taken from the manifest's MAIN/LAUNCHER intent, so this checks that
        // splash is what the system would start.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(target(launch)).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(SplashActivity.class, splash.getClass());
        assertEquals(LandingActivity.class.getName(), target(next(splash)));
        assertTrue(splash.isFinishing());

        // Switching both resources and UiModeManager to television makes a second splash start the
        // TV player with a toast instead of landing.
        RuntimeEnvironment.setQualifiers("+television");
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        splash = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(YouTubeTvActivity.class.getName(), target(next(splash)));
        assertEquals("You are running in TV", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void landingButtonsOpenTvRemoteAndGuide() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // First launches: the guide opens by itself.
        assertEquals(UserIntroActivity.class.getName(), target(next(landing)));

        landing.findViewById(R.id.tv_btn).performClick();
        assertEquals(YouTubeTvActivity.class.getName(), target(next(landing)));

        landing.findViewById(R.id.remote_btn).performClick();
        // On a phone the remote button first asks for two permissions, and the request shows up as
        // a started intent with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(landing).getAction());
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE),
                Arrays.asList(shadowOf(landing).getLastRequestedPermission().requestedPermissions));
        // Even an empty result with an arbitrary request code goes on to HomeActivity here.
        landing.onRequestPermissionsResult(555, new String[0], new int[0]);
        assertEquals(HomeActivity.class.getName(), target(next(landing)));

        landing.findViewById(R.id.how_to_use_btn).performClick();
        assertEquals(UserIntroActivity.class.getName(), target(next(landing)));
    }

    @Test
    public void alwaysOpenGoesStraightToHome() {
        // With the guide count at 2 the guide no longer opens by itself, so the first landing
        // starts nothing.
        prefs.edit().putInt(app.getString(R.string.landing_user_guide), 2).commit();
        ActivityController<LandingActivity> first = Robolectric.buildActivity(LandingActivity.class).setup();
        assertNull(next(first.get()));
        ((CheckBox) first.get().findViewById(R.id.alwaysopencheckbox)).performClick();
        // Ticking always-open stores showActivity as true, and the next landing then goes straight
        // to Home.
        assertTrue(prefs.getBoolean("showActivity", false));

        ActivityController<LandingActivity> again = Robolectric.buildActivity(LandingActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), target(next(again.get())));
        // Coming back after stop finishes the landing activity.
        again.pause().stop().restart();
        assertTrue(again.get().isFinishing());
    }

    @Test
    public void guideShowsFourPagesAndDoneClosesIt() {
        ActivityController<UserIntroActivity> controller = Robolectric.buildActivity(UserIntroActivity.class).setup();
        UserIntroActivity guide = controller.get();
        ScrollerViewPager pager = (ScrollerViewPager) guide.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // The pager's scroller is read by reflection from the ViewPager field, to check that
        // DurationScroller replaced the default one.
        assertTrue(ReflectionHelpers.getField(pager, "mScroller") instanceof DurationScroller);

        SpringIndicator indicator = (SpringIndicator) guide.findViewById(R.id.indicator);
        // Tabs are labelled from 1, so the fourth tab, at index 3, reads 4.
        List<TextView> tabs = ReflectionHelpers.getField(indicator, "tabViews");
        assertEquals("4", tabs.get(3).getText().toString());
        MetaballView ball = ReflectionHelpers.getField(indicator, "indicatorView");
        int before = ((Paint) ReflectionHelpers.getField(ball, "paint")).getColor();
        // Tapping the last tab scrolls the pager to index 3, and frames() plays the scroll to its
        // end before the page is read.
        tabs.get(3).performClick();
        frames(pager);
        assertEquals(3, pager.getCurrentItem());
        // The indicator's colour follows the pages (ObjectAnimator sets "indicatorColor").
        assertTrue(before != ((Paint) ReflectionHelpers.getField(ball, "paint")).getColor());

        // The last page is a support fragment from the pager's adapter, and its action button is
        // the guide's done button.
        View last = ((android.support.v4.app.Fragment) ((android.support.v4.app.FragmentPagerAdapter)
                pager.getAdapter()).getItem(3)).getView();
        last.findViewById(R.id.action_btn).performClick();
        assertTrue(guide.isFinishing());
        controller.pause().stop().destroy();
        // Finishing the guide once, starting from no count, leaves landing_user_guide at 1; each
        // completed guide adds one.
        assertEquals(1, prefs.getInt(app.getString(R.string.landing_user_guide), 0));
    }

    @Test
    public void homeButtonsOpenTheirPages() {
        HomeActivity home = home();
        assertTrue(onScreen(home) instanceof HomeFragment);
        // Each home button is paired with the fragment class it should show, and Back after each
        // one should return to HomeFragment.
        Object[][] pages = {
                {R.id.Lyoutube, LocalYoutubeFragment.class}, {R.id.Lgallery, LocalGalleryFragment.class},
                {R.id.Lvideo, VideoStorageFragment.class}, {R.id.Lmusic, LocalAudioFragment.class},
                {R.id.Lfavorites, LocalPlaylistFragment.class}, {R.id.Lhistory, LocalHistoryFragment.class},
                {R.id.rc_btn, FindTvFragment.class}};
        for (Object[] page : pages) {
            home.findViewById((Integer) page[0]).performClick();
            assertEquals(page[1], onScreen(home).getClass());
            home.onBackPressed();
            assertTrue(onScreen(home) instanceof HomeFragment);
        }
        // The drawer button the media pages set stays on Home and still opens the drawer.
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        // The navigation button view is private, so it is clicked through reflection.
        assertNotNull(toolbar.getNavigationIcon());
        ((View) ReflectionHelpers.getField(toolbar, "mNavButtonView")).performClick();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // The drawer opens by animation, so frames() runs it before isDrawerOpen is checked.
        frames(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The drawer's TV button starts the TV player activity.
        home.findViewById(R.id.tv_btn).performClick();
        assertEquals(YouTubeTvActivity.class.getName(), target(next(home)));
    }

    @Test
    public void drawerAndMenuOpenSettingsInviteShareRateAndAbout() {
        HomeActivity home = home();
        clickGroup(home, 0);
        assertTrue(onScreen(home) instanceof FindTvFragment);

        clickGroup(home, 1);
        Intent invite = next(home);
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        // The invite text holds the app's link, and the menu share further down must send exactly
        // the same text.
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains("https://youtv.example/app"));

        clickGroup(home, 2);
        assertEquals("market://details?id=" + app.getPackageName(), next(home).getDataString());

        clickGroup(home, 3);
        // Group 3 shows the about dialog rather than starting an activity.
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof AboutUsDialog && about.isShowing());

        menu(home, R.id.menu_item_share);
        assertEquals(invite.getStringExtra(Intent.EXTRA_TEXT), next(home).getStringExtra(Intent.EXTRA_TEXT));
        menu(home, R.id.rate_us);
        assertEquals("market://details?id=" + app.getPackageName(), next(home).getDataString());
    }

    @Test
    public void typedSearchGoesToTheYoutubePageOnScreen() {
        HomeActivity home = home();
        home.findViewById(R.id.rc_btn).performClick();
        // From the remote page, Ryoutube opens RemoteControlFragment, whose search is sent to the
        // TV.
        onScreen(home).getView().findViewById(R.id.Ryoutube).performClick();
        assertTrue(onScreen(home) instanceof RemoteControlFragment);
        // Submitting the query stores it under last_search_remote and under remote_search in
        // openHome, and puts it in the bar's title.
        searchView(home).setQuery("cats", true);
        assertEquals("cats", prefs.getString(app.getString(R.string.last_search_remote), null));
        assertEquals("cats", home.getSharedPreferences("openHome", 0).getString("remote_search", null));
        assertEquals("cats", home.getSupportActionBar().getTitle());

        home.onBackPressed();
        assertTrue(onScreen(home) instanceof FindTvFragment);
        // The remote menu has its own title and no search to send to a page that is gone.
        Menu items = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        // The remote menu shows neither typed nor voice search.
        assertFalse(items.findItem(R.id.action_search).isVisible() || items.findItem(R.id.action_search_voice).isVisible());
        assertEquals(app.getString(R.string.hub_home_remote), home.getSupportActionBar().getTitle());
        home.onBackPressed();
        assertTrue(onScreen(home) instanceof HomeFragment);
        home.findViewById(R.id.Lyoutube).performClick();
        assertTrue(onScreen(home) instanceof LocalYoutubeFragment);
        searchView(home).setQuery("dogs", true);
        assertEquals("dogs", prefs.getString(app.getString(R.string.last_search_local), null));
        assertEquals("dogs", home.getSharedPreferences("openHome", 0).getString("local_search", null));
        // A local search leaves the remote one untouched, so the two keys are independent.
        assertEquals("cats", prefs.getString(app.getString(R.string.last_search_remote), null));
    }

    @Test
    public void voiceSearchGoesToTheLocalPageOrTheWeb() {
        HomeActivity home = home();
        android.content.pm.ResolveInfo recognizer = new android.content.pm.ResolveInfo();
        recognizer.activityInfo = new android.content.pm.ActivityInfo();
        recognizer.activityInfo.packageName = "speech.example";
        recognizer.activityInfo.name = "Recognizer";
        // A resolvable recognizer is registered so that the voice menu item has an activity to
        // start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        home.findViewById(R.id.Lyoutube).performClick();
        onScreen(home);
        menu(home, R.id.action_search_voice);
        Intent speech = next(home);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());

        Intent said = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Collections.singletonList("funny dogs")));
        // Returning one phrase with RESULT_OK runs it as a local search, stored under
        // last_search_local.
        shadowOf(home).receiveResult(speech, Activity.RESULT_OK, said);
        assertEquals("funny dogs", prefs.getString(app.getString(R.string.last_search_local), null));

        menu(home, R.id.action_search_voice);
        said.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Collections.singletonList("search weather")));
        // A phrase that begins with search goes to the web instead: "search weather" loses that
        // word and keeps its leading space, giving the query " weather".
        shadowOf(home).receiveResult(next(home), Activity.RESULT_OK, said);
        Intent web = next(home);
        assertEquals(Intent.ACTION_WEB_SEARCH, web.getAction());
        assertEquals(" weather", web.getStringExtra(android.app.SearchManager.QUERY));
    }

    @Test
    public void settingsMenuItemOpensSettingsWhoseTogglesAndButtonsWork() {
        HomeActivity home = home();
        menu(home, R.id.action_settings);
        Fragment settings = onScreen(home);
        assertTrue(settings instanceof SettingsFragment);
        View view = settings.getView();

        CheckBox history = (CheckBox) view.findViewById(R.id.history_cb);
        // History saving is on by default; a click sets dont_save_history to true.
        assertTrue(history.isChecked());
        history.performClick();
        assertTrue(prefs.getBoolean(app.getString(R.string.dont_save_history), false));
        view.findViewById(R.id.search_cb).performClick();
        assertTrue(prefs.getBoolean(app.getString(R.string.dont_save_search), false));
        view.findViewById(R.id.rc_chkbx).performClick();
        assertTrue(prefs.getBoolean("showActivity", false));

        // Seeds the history and both last searches so the clear buttons have something to remove.
        prefs.edit().putString(app.getString(R.string.search_history), "[\"a\"]")
                .putString(app.getString(R.string.last_search_remote), "cats")
                .putString(app.getString(R.string.last_search_local), "dogs").commit();
        // Clear history removes the history key with a toast; clear default then removes
        // last_search_local with its own toast.
        view.findViewById(R.id.cleaHistory_btn).performClick();
        assertFalse(prefs.contains(app.getString(R.string.search_history)));
        assertEquals("YouTube History Cleared", ShadowToast.getTextOfLatestToast());
        view.findViewById(R.id.clearDefault_btn).performClick();
        assertFalse(prefs.contains(app.getString(R.string.last_search_local)));
        assertEquals("YouTube Search Cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wifiDirectPeersAreKept() {
        HomeActivity home = home();
        // The broadcast carries the device list itself, so the receiver hands it straight to
        // HomeActivity's listener without asking the manager.
        WifiP2pDevice tv = new WifiP2pDevice();
        tv.deviceName = "Living room TV";
        tv.deviceAddress = "02:00:00:00:00:01";
        home.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION).putExtra(
                WifiP2pManager.EXTRA_P2P_DEVICE_LIST, new WifiP2pDeviceList(new ArrayList<>(Arrays.asList(tv)))));
        idle();
        assertEquals(1, home.peerDevices.size());
        assertEquals("Living room TV", home.peerDevices.get(0).deviceName);
    }

    @Test
    public void wifiLostShowsTheDialog_wifiDirectSwitchesWifiOnThenMakesTheGroupAndShowsItsPassphrase() {
        HomeActivity home = home();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi off and no network, HomeActivity shows WifiDisconnectDialog, and a connected
        // Wi-Fi then closes it.
        wifi.setWifiEnabled(false);
        connectivity(false);
        Dialog lost = ShadowDialog.getLatestDialog();
        assertTrue(lost instanceof WifiDisconnectDialog && lost.isShowing());
        connectivity(true);
        assertFalse(lost.isShowing());

        connectivity(false);
        lost = ShadowDialog.getLatestDialog();
        assertTrue(lost instanceof WifiDisconnectDialog && lost.isShowing());
        // The Wi-Fi Direct button switches Wi-Fi on and asks for a P2P group. The connector's
        // manager and channel are then read by reflection so the group can be faked.
        lost.findViewById(R.id.wifidirect_btn).performClick();
        assertTrue(wifi.isWifiEnabled());
        WifiDirectConnector connector = ReflectionHelpers.getField(home, "wifiHelper");

        WifiP2pGroup group = new WifiP2pGroup();
        group.setNetworkName("DIRECT-yt-Phone");
        group.setPassphrase("pass1234");
        WifiP2pManager p2p = ReflectionHelpers.getField(connector, "p2pManager");
        // The group is set on the connector's own channel, so after the next connectivity change
        // its name and passphrase appear in WifiDirectInfoDialog.
        shadowOf(p2p).setGroupInfo((WifiP2pManager.Channel) ReflectionHelpers.getField(connector, "p2pChannel"), group);
        connectivity(true);

        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof WifiDirectInfoDialog);
        String text = ((TextView) info.findViewById(R.id.info_tv)).getText().toString();
        assertTrue(text, text.contains("DIRECT-yt-Phone") && text.contains("pass1234"));
        info.findViewById(R.id.ok_btn).performClick();
        assertFalse(info.isShowing());
        // OK clears groupPending, so a later loss of connection can ask for a group again.
        assertFalse((Boolean) ReflectionHelpers.getField(connector, "groupPending"));

        // The group info may not be there yet: nothing to show, and Wi-Fi Direct can be asked again.
        shadowOf(p2p).setGroupInfo((WifiP2pManager.Channel) ReflectionHelpers.getField(connector, "p2pChannel"), null);
        connectivity(false);
        // With no group info, the pending request ends without an info dialog, and the disconnect
        // dialog is the latest one again.
        ShadowDialog.getLatestDialog().findViewById(R.id.wifidirect_btn).performClick();
        idle();
        assertFalse((Boolean) ReflectionHelpers.getField(connector, "groupPending"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof WifiDisconnectDialog);
    }

    @Test
    public void videoPlayerLetsTheMusicServiceGoWhenClosed() {
        bindMusic();
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(app, VideoPlayerActivity.class).putExtra("video", "/sdcard/v.mp4")).setup();
        player.pause().stop().destroy();
        // After destroy, the activity itself, acting as the service connection, is among the
        // unbound connections.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(player.get()));
    }

    @Test
    public void pushMessageShowsANotificationThatOpensItsPage() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A new token is stored as regId in ah_firebase, and the instance subscribes to the global
        // topic, which is read back through reflection.
        service.onNewToken("token-1");
        assertEquals("token-1", app.getSharedPreferences("ah_firebase", 0).getString("regId", null));
        assertTrue(((java.util.Set<?>) ReflectionHelpers.getField(FirebaseMessaging.getInstance(), "topics")).contains("global"));

        // In the foreground a message is also broadcast inside the app.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        // A single process entry for this package at foreground importance is the state the
        // service checks.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        final List<String> broadcast = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("pushNotification"));
        // The data entry holds the JSON built by message(). The notification shows its message,
        // Hello, while the local broadcast carries the remote message's body, New videos.
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("data", message("localvideo", "")), "New videos"));
        idle();
        assertEquals(Collections.singletonList("New videos"), broadcast);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Hello", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.app_logo, shown.get(0).getSmallIcon().getResId());
        // The notification's pending intent targets HomeActivity. Building Home from it with
        // storage permission granted opens the local video page that the localvideo page asks for.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), target(open));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Fixtures.home(open);
        assertTrue(onScreen(home) instanceof VideoStorageFragment);
    }

    @Test
    public void productAndUpgradeDialogButtonsOpenTheStore() {
        HomeActivity home = home();
        home.showProductDialog();
        Dialog product = ShadowDialog.getLatestDialog();
        product.findViewById(R.id.install_btn).performClick();
        // Install opens the product's store page but leaves the dialog open; later closes it.
        assertEquals("market://details?id=com.example.productapp", next(home).getDataString());
        assertTrue(product.isShowing());
        product.findViewById(R.id.later_btn).performClick();
        assertFalse(product.isShowing());

        home.showUpgradeDialog();
        Dialog upgrade = ShadowDialog.getLatestDialog();
        // The upgrade title is whatever the app's remote config holds under upgrade_title.
        assertEquals(YouTvApp.getInstance().getRemoteConfig().getString("upgrade_title"),
                ((TextView) upgrade.findViewById(R.id.title_tv)).getText().toString());
        upgrade.findViewById(R.id.update_btn).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), next(home).getDataString());
        assertFalse(upgrade.isShowing());
    }

    @Test
    public void aboutUsCallButtonPlacesTheCallOnceAllowed() {
        HomeActivity home = home();
        menu(home, R.id.action_about_us);
        ShadowDialog.getLatestDialog().findViewById(R.id.about_call_btn).performClick();
        // Calling first asks for CALL_PHONE with request code 88; once that is granted and
        // reported back, the call intent is started.
        assertEquals(88, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(home).getAction());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        home.onRequestPermissionsResult(88, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = next(home);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100000", call.getDataString());
    }

    // ---- rules and branches ----

    @Test
    public void backClosesTheDrawerThenLeavesRemotePagesByTheBackStack() {
        HomeActivity home = home();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open at once.
        drawer.openDrawer(Gravity.START, false);
        // The first Back only closes the drawer and does not leave the activity.
        home.onBackPressed();
        frames(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(home.isFinishing());

        home.findViewById(R.id.rc_btn).performClick();
        // Remote pages sit on a back stack: Back goes from the music page to the remote page, then
        // to Home, and Back on Home finishes the activity.
        onScreen(home).getView().findViewById(R.id.Rmusic).performClick();
        assertFalse(onScreen(home) instanceof FindTvFragment);
        home.onBackPressed();
        assertTrue(onScreen(home) instanceof FindTvFragment);
        home.onBackPressed();
        assertTrue(onScreen(home) instanceof HomeFragment);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void guideOpensByItselfOnlyOnTheFirstTwoLaunches() {
        for (int launch = 0; launch < 3; launch++) {
            LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
            Intent started = next(landing);
            if (launch < 2) {
                assertEquals(UserIntroActivity.class.getName(), target(started));
                // Each guide is run through to destroy so its launch adds one to the count; the
                // third launch, with the count at 2, starts nothing.
                Robolectric.buildActivity(UserIntroActivity.class).setup().pause().stop().destroy();
            } else {
                assertNull(started);
            }
        }
        assertEquals(2, prefs.getInt(app.getString(R.string.landing_user_guide), 0));
    }

    @Test
    public void pushMessageWithAPictureShowsItAndOneMissingAKeyIsDropped() throws Exception {
        // A single-use HTTP server on an ephemeral loopback port serves one PNG, so the picture
        // notification has an image to fetch.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread serve = new Thread(() -> {
                try (Socket socket = server.accept(); OutputStream out = socket.getOutputStream()) {
                    byte[] png = android.util.Base64.decode(PNG_1X1, 0);
                    // A minimal HTTP/1.0 reply with the image's length; closing the socket
                    // afterwards ends the body.
                    out.write(("HTTP/1.0 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + png.length
                            + "\r\n\r\n").getBytes());
                    out.write(png);
                } catch (Exception ignored) {
                }
            });
            serve.start();
            MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
            String picture = "http://127.0.0.1:" + server.getLocalPort() + "/p.png";
            service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("data", message("orggu", picture)), null));
            // Waits up to five seconds for the server thread, so the image has been fetched before
            // the second message arrives.
            serve.join(5000);
            // This message has no message key, so it is dropped and the picture notification stays
            // the only one.
            service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("data", "{\"title\":\"No message\"}"), null));
        }
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        assertNotNull(shown.get(0).extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void pushPageOrgguOpensItsUrl() {
        // The orggu page opens its url extra as a started intent, and Home itself stays on
        // HomeFragment.
        Intent intent = new Intent(app, HomeActivity.class).putExtra("page", "orggu")
                .putExtra("url", "https://store.example/product");
        HomeActivity home = Fixtures.home(intent);
        assertEquals("https://store.example/product", next(home).getDataString());
        assertTrue(onScreen(home) instanceof HomeFragment);
    }

    /**
     * Base64 of the image the picture test serves.
     */
    private static final String PNG_1X1 = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /**
     * Builds the data JSON of a push message. Only page and image vary; the title, message,
     * non-background flag and payload url stay fixed, and the url is what the orggu page opens.
     */
    private static String message(String page, String image) {
        return "{\"title\":\"News\",\"message\":\"Hello\",\"is_background\":false,\"image\":\"" + image
                + "\",\"timestamp\":\"2026-12-15 06:00:00\",\"payload\":{\"page\":\"" + page
                + "\",\"url\":\"https://store.example/product\"}}";
    }
}
