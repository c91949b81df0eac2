/*
 * Main screen that hosts every page in one frame container, R.id.frame_layout, and swaps the page
 * by replacing fragments there. It also runs the side drawer, the toolbar menu with text and voice
 * search, runtime permission requests, the Wi-Fi and Wi-Fi Direct receivers, banner and
 * interstitial ads, and analytics events. Each showX method records a page number in currentPage
 * before asking for storage permission, and the permission result reads that number back to open
 * the right page. Search text is kept in fields and saved to preferences, so updateTitleForPage
 * can show the last query as the title.
 */
package com.valbebex.youtubetvandremotecontrol;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.valbebex.youtubetvandremotecontrol.livestream.LiveStreamActivity;
import com.valbebex.youtubetvandremotecontrol.userguide.UserIntroActivity;
import com.valbebex.youtubetvandremotecontrol.wifidirect.WifiStateChangedReceiver;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import io.fabric.sdk.android.Fabric;

import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.NavigationItemListener;
import unnamed.ReviewHelper;
import unnamed.HomeFragment;
import unnamed.LocalPlaylistFragment;
import unnamed.ProductDialog;
import unnamed.SettingsFragment;
import unnamed.UpgradeDialog;
import unnamed.RemotePlaylistFragment;
import unnamed.AnalyticsTrackerId;
import unnamed.ExpandableMenuAdapter;
import unnamed.DrawerGroup;
import unnamed.LocalGalleryFragment;
import unnamed.LocalHistoryFragment;
import unnamed.LocalAudioFragment;
import unnamed.VideoStorageFragment;
import unnamed.LocalYoutubeFragment;
import unnamed.ImageStorageFragment;
import unnamed.HistoryRemoteFragment;
import unnamed.AudioAlbumFragment;
import unnamed.VideoAlbumFragment;
import unnamed.RemoteControlFragment;
import unnamed.FindTvFragment;
import unnamed.WifiDirectBroadcastReceiver;
import unnamed.WifiDirectConnector;
import unnamed.GuideNavigator;
import unnamed.WifiStateListener;

/**
 This is the HomeActivity class , it is the core of the app and touches almost every core feature of
 the app as it is the main hub of the app.
 *
 */
public class HomeActivity extends AppCompatActivity implements NavigationItemListener, WifiStateListener, GuideNavigator {
    int requestCounter;

    /**
     * Static, so every HomeActivity instance shares this one flag: setActive on any instance
     * changes what getActive returns on all of them. It starts as true.
     */
    private static boolean active = true;
    private WifiP2pManager wifiP2pManager;
    private WifiP2pManager.Channel wifiP2pChannel;
    private IntentFilter wifiDirectFilter;
    private WifiDirectBroadcastReceiver wifiDirectReceiver;
    /**
     * Created in initWifiDirect and handed to the Wi-Fi Direct receiver; each call to it replaces
     * the contents of peerDevices.
     */
    private WifiP2pManager.PeerListListener peerListListener;

    /**
     * Holds only the latest peer list: onPeersAvailable clears it and refills it, so devices from
     * earlier scans never build up.
     */
    ArrayList<WifiP2pDevice> peerDevices = new ArrayList<WifiP2pDevice>();
    private ObjectOutputStream outputStream = null;

    /**
     * Loaded once in onCreate and shown only from onBackPressed, and only when isLoaded() reports
     * true at that moment.
     */
    InterstitialAd interstitialAd;

    /**
     * Built in initWifiDirect; onWifiLost and onWifiConnected use it to show or dismiss the
     * disconnect dialog and to resume a Wi-Fi Direct connection.
     */
    private WifiDirectConnector wifiHelper;

    private WifiStateChangedReceiver wifiStateReceiver;
    private IntentFilter connectivityFilter;
    /**
     * Set false by onWifiLost and true by onWifiConnected.
     */
    private boolean wifiConnected;

    /**
     * Set true by onSkip and false by onFinish, the two GuideNavigator callbacks.
     */
    private boolean guideSkipped;

    private MenuItem searchMenuItem;
    /**
     * Read by onCreateOptionsMenu to show or hide the search and voice items; change it only
     * through setSearchVisible, which also rebuilds the menu.
     */
    private boolean searchVisible = true;

    private ActionBarDrawerToggle toggle;
    /**
     * The drawer groups in display order, each mapped to its child labels; both collections are
     * filled by initNavigationItems and passed to the adapter.
     */
    private HashMap<DrawerGroup, List<String>> navigationChildren;
    private ArrayList<DrawerGroup> navigationItems;
    private ExpandableMenuAdapter navigationAdapter;
    ExpandableListView navigationList;
    private Toolbar toolbar;
    private CharSequence originalTitle;

    /**
     * The private "openHome" preferences file; it keeps the last query under "remote_search" and
     * "local_search".
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    /**
     * Last text or voice query for each YouTube page; each value is also written to preferences
     * under the matching key.
     */
    String remoteSearch;
    String localSearch;
    /**
     * Last spoken query that was not a web search; updateTitleForPage(20) shows it as the title.
     */
    private String voiceQuery;

    DrawerLayout drawerLayout;
    /**
     * Page number from 1 to 12, set by each showX method and read by navigateToCurrentPage and by
     * the voice menu item. Its numbering differs from the one used by updateTitleForPage.
     */
    int currentPage;

    RemoteControlFragment remoteYoutubeFragment;
    LocalYoutubeFragment localYoutubeFragment;
    FragmentManager fragmentManager;
    /**
     * Shared field: each page change begins a new transaction here and commits it right away, so
     * no transaction stays open between calls.
     */
    FragmentTransaction fragmentTransaction;
    private LocalGalleryFragment localGalleryFragment;
    private LocalAudioFragment localMusicFragment;
    private VideoStorageFragment localVideoFragment;
    private LocalPlaylistFragment localFavoritesFragment;
    private LocalHistoryFragment localHistoryFragment;
    private HomeFragment homeFragment;
    private VideoAlbumFragment remoteVideoFragment;
    private AudioAlbumFragment remoteMusicFragment;
    private ImageStorageFragment remoteGalleryFragment;
    private RemotePlaylistFragment remoteFavoritesFragment;
    private HistoryRemoteFragment remoteHistoryFragment;

    private Tracker analyticsTracker;

    SettingsFragment settingsFragment;

    private FindTvFragment findTvFragment;

    boolean pendingFlag;

    String lastUrl;

    ReviewHelper reviewHelper;

    /**
     * Request codes for speech recognition; the code tells onActivityResult which YouTube page
     * receives the spoken query.
     */
    private static final int REQUEST_REMOTE_YOUTUBE = 100;
    private static final int REQUEST_LOCAL_YOUTUBE = 50;

    /**
     * Request codes that let onRequestPermissionsResult match each permission answer to the action
     * waiting for it.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 77;
    private static final int REQUEST_CALL_PERMISSION = 88;
    private static final int REQUEST_CAMERA_PERMISSION = 99;

    /**
     * Writes the static flag through this, so the change is seen by every instance.
     */
    public void setActive(boolean active){
        this.active = active;
    }
    public boolean getActive(){
        return this.active;
    }

    /**
     * The order matters here: the tracker is set before any ad listener or the notification branch
     * can send an event, and the Wi-Fi Direct fields are built before onStart registers the
     * receivers that use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.activity_home);

        // Comes before every sendAnalyticsEvent call because that method sends through this
        // tracker.
        analyticsTracker = ((YouTvApp) getApplication())
                .getTracker(AnalyticsTrackerId.APP_TRACKER);

        // Starts Crashlytics crash reporting through Fabric for this activity's context.
        Fabric.with(this, new Crashlytics());

        // The banner loads right away; its listener reports each step of the ad lifecycle as an
        // event in the ad category.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                sendAnalyticsEvent(
                        getResources().getString(R.string.ga_event_cat_ad),
                        getResources().getString(R.string.ga_event_cat_ad_closed)
                );
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.i("HomeActivity", "onAdFailedToLoad: " + i);
                sendAnalyticsEvent(
                        getResources().getString(R.string.ga_event_cat_ad),
                        getResources().getString(R.string.ga_event_cat_ad_failed_to_load) + i
                );
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                sendAnalyticsEvent(
                        getResources().getString(R.string.ga_event_cat_ad),
                        getResources().getString(R.string.ga_event_cat_ad_left_application)
                );
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                sendAnalyticsEvent(
                        getResources().getString(R.string.ga_event_cat_ad),
                        getResources().getString(R.string.ga_event_cat_ad_opened)
                );
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                sendAnalyticsEvent(
                        getResources().getString(R.string.ga_event_cat_ad),
                        getResources().getString(R.string.ga_event_cat_ad_loaded)
                );
            }
        });

        // The interstitial is requested now so that it may be ready by the time onBackPressed
        // tries to show it.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        AdRequest interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);

        // Only load and failure events are reported for the interstitial; the close callback is
        // left empty.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("HomeActivity", "inter onAdLoaded: ");
                sendAnalyticsEvent(
                        getResources().getString(R.string.ga_event_cat_ad),
                        getResources().getString(R.string.ga_event_cat_ad_inter_loaded)
                );
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.i("HomeActivity", "inter onAdFailedToLoad: " + i);
                sendAnalyticsEvent(
                        getResources().getString(R.string.ga_event_cat_ad),
                        getResources().getString(R.string.ga_event_cat_ad_inter_failed_to_load) + i
                );
            }

            @Override
            public void onAdClosed() {

            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The pages set the drawer icon with setHomeAsUpIndicator, which shows only with home-as-up on.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The editor is created once and reused by both search paths; each path calls commit()
        // after putString.
        preferences = getSharedPreferences("openHome", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();


        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        originalTitle = getTitle();
        // Uses add rather than replace because the container is still empty. This same instance is
        // later put back by onBackPressed, and its isResumed() state tells whether Home is on
        // screen.
        homeFragment = new HomeFragment();
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.add(R.id.frame_layout, homeFragment);
        fragmentTransaction.commit();

        // Hides the search and voice items on Home; through invalidateOptionsMenu the menu picks
        // this up when it is built.
        setSearchVisible(false);

        Intent intent = getIntent();

        // A "page" extra opens the named page at startup. The showX methods still go through the
        // storage permission check, so the page may open only after the user answers the dialog.
        if (intent.getStringExtra("page") != null) {

            sendAnalyticsEvent("FCM", "Notification Opened " + intent.getStringExtra("page"));

            // An unknown page value matches no case. Only the analytics event is sent, and Home
            // stays on screen.
            switch (intent.getStringExtra("page")) {
                case "remoteyoutube":
                    showRemoteYoutube();
                    break;
                case "remotevideo":
                    showRemoteVideo();
                    break;
                case "remotemusic":
                    showRemoteMusic();
                    break;
                case "remotegallery":
                    showRemoteGallery();
                    break;
                case "remotehistory":
                    showRemoteHistory();
                    break;
                case "remotefavorites":
                    showRemoteFavorites();
                    break;
                case "localyoutube":
                    showLocalYoutube();
                    break;
                case "localvideo":
                    showLocalVideo();
                    break;
                case "localmusic":
                    showLocalMusic();
                    break;
                case "localgallery":
                    showLocalGallery();
                    break;
                case "localhistory":
                    showLocalHistory();
                    break;
                case "localfavorites":
                    showLocalFavorites();
                    break;
                // This case reads a second extra, "url", and opens it in an outside viewer.
                case "orggu":
                    openUrl(intent.getStringExtra("url"));
                    break;
            }
        }

        String action = intent.getAction();
        // The main action opens the local music page directly with no storage permission check and
        // no back stack entry. It also sets currentPage to 9, so a later permission result or
        // voice tap treats local music as the current page.
        if (intent != null && action != null) {
            if (action.equals("com.valbebex.youtubetvandremotecontrol.action.main")) {
                setSearchVisible(false);
                localMusicFragment = new LocalAudioFragment();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_layout, localMusicFragment);
                fragmentTransaction.commit();
                currentPage = 9;
                drawerLayout.closeDrawers();
            }
        }

        // Must run before onStart, because onStart registers the receivers and filters that this
        // call builds.
        initWifiDirect();

        // The toggle keeps the drawer icon in step with the drawer, and syncState sets the icon to
        // match the drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        navigationList = (ExpandableListView) findViewById(R.id.navigationmenu);

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation);

        navigationView.setNavigationItemSelectedListener(this);
        // Must come before the adapter is built, because the adapter takes the lists this call
        // fills.
        initNavigationItems();

        navigationAdapter = new ExpandableMenuAdapter(this, navigationItems, navigationChildren, navigationList);

        navigationList.setAdapter(navigationAdapter);

        // Positions follow the order in initNavigationItems. Group 0 shows a new FindTvFragment,
        // and group 1 sends a plain-text share intent. Groups 2 and 3 are handled in the click
        // listener instead.
        navigationList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                switch (groupPosition) {
                    case 0:
                        showFindTvFragment();
                        break;
                    case 1:
                        // The same share text is built by the toolbar share item in
                        // onCreateOptionsMenu.
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hey!\n" +
                                "Install this app YouTv & Remote for Android TV\n" +
                                "https://youtv.example/app");
                        startActivity(sharingIntent);
                }
            }
        });
        // Group 2 opens the store listing and group 3 shows the about dialog. Returning false
        // keeps the list's normal expand and collapse handling, which is what triggers
        // onGroupExpand for groups 0 and 1.
        navigationList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (groupPosition == 2) {
                    sendAnalyticsEvent(
                            getResources().getString(R.string.ga_event_cat_about_us),
                            getResources().getString(R.string.ga_event_cat_rate_us)
                    );
                    // First tries the store app through the market scheme. If no app handles it,
                    // ActivityNotFoundException is caught and the same listing opens as a web
                    // page. NO_HISTORY keeps the store screen out of the back history.
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName()));
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                }
                if (groupPosition == 3) {
                    sendAnalyticsEvent(
                            getResources().getString(R.string.ga_event_cat_about_us),
                            getResources().getString(R.string.ga_event_cat_about_us)
                    );
                    new AboutUsDialog(HomeActivity.this).show();
                }
                return false;
            }
        });

        // The listener is tied to this activity, so the Tasks API removes it when the activity
        // stops. If the fetch fails, nothing is activated and the values already active stay in
        // use.
        YouTvApp.getInstance().getRemoteConfig().fetch(10000L)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            YouTvApp.getInstance().getRemoteConfig().activateFetched();
                        }
                    }
                });

    }

    /**
     * Starts an ACTION_VIEW intent for the given address and then records a "Product" event.
     */
    private void openUrl(String url) {
        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(playStoreIntent);
        sendAnalyticsEvent("Product", "Orggu Playstore");
    }

    /**
     * Shows the dialog and then records a "Product" event; showUpgradeDialog below does the same
     * with an "Upgrade" event.
     */
    final void showProductDialog() {
        ProductDialog productDialog = new ProductDialog(this);
        productDialog.show();
        sendAnalyticsEvent("Product", "Orggu Shown");
    }

    final void showUpgradeDialog() {
        UpgradeDialog upgradeDialog = new UpgradeDialog(this);
        upgradeDialog.show();
        sendAnalyticsEvent("Upgrade", "Shown");
    }

    /**
     * Open user Guide
     */
    public void openUserGuide() {
        // Opens the intro guide as its own activity; the guide's result reaches this class through
        // onSkip and onFinish.
        startActivity(new Intent(this, UserIntroActivity.class));
    }

    /**
     * Init wifi direct and the Receiver
     */
    private void initWifiDirect() {
        // The channel is created on the main looper, so Wi-Fi Direct callbacks run on the UI
        // thread. The disconnect callback is left empty.
        wifiP2pManager = (WifiP2pManager) getSystemService(WIFI_P2P_SERVICE);
        this.wifiP2pChannel = wifiP2pManager.initialize(this, getMainLooper(), new WifiP2pManager.ChannelListener() {
            @Override
            public void onChannelDisconnected() {

            }
        });
        peerListListener = new WifiP2pManager.PeerListListener() {
            @Override
            public void onPeersAvailable(WifiP2pDeviceList wifiP2pDeviceList) {
                peerDevices.clear();
                peerDevices.addAll(wifiP2pDeviceList.getDeviceList());
            }
        };
        // The receiver gets the manager, the channel, the peer listener and this activity. The
        // filter lists the four Wi-Fi Direct broadcasts it will receive once onStart registers it.
        wifiDirectReceiver = new WifiDirectBroadcastReceiver(wifiP2pManager, wifiP2pChannel, peerListListener, this);
        wifiDirectFilter = new IntentFilter();
        wifiDirectFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        wifiDirectFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        wifiDirectFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        wifiDirectFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);

        // A separate receiver for connectivity changes, handed this activity, which implements
        // WifiStateListener with onWifiLost and onWifiConnected.
        wifiStateReceiver = new WifiStateChangedReceiver(this);
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        wifiHelper = new WifiDirectConnector(this);
    }

    /**
     * The order of add() calls sets each group's position: 0 Settings, 1 Invite Friends, 2 Rate
     * Us, 3 About Us. The expand and click listeners in onCreate switch on these positions, so
     * reordering here changes what each entry does.
     */
    private void initNavigationItems() {
        navigationItems = new ArrayList<DrawerGroup>();
        DrawerGroup settingsItem = new DrawerGroup();
        settingsItem.setText("Settings");
        settingsItem.setIconId(R.drawable.app_icon);
        navigationItems.add(settingsItem);

        DrawerGroup inviteItem = new DrawerGroup();
        inviteItem.setText("Invite Friends");
        inviteItem.setIconId(R.drawable.app_icon);
        navigationItems.add(inviteItem);

        DrawerGroup rateItem = new DrawerGroup();
        rateItem.setText("Rate Us");
        rateItem.setIconId(R.drawable.app_icon);
        navigationItems.add(rateItem);

        DrawerGroup aboutItem = new DrawerGroup();
        aboutItem.setText("About Us");
        aboutItem.setIconId(R.drawable.app_icon);
        navigationItems.add(aboutItem);

        // The groups are actions with no sub-items: each has an empty child list.
        navigationChildren = new HashMap<DrawerGroup, List<String>>();
        for (DrawerGroup item : navigationItems) {
            navigationChildren.put(item, new ArrayList<String>());
        }
    }

    /**
     * Returns true to mark the item as selected and does nothing else; the drawer entries are
     * handled by the ExpandableListView listeners set in onCreate.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        return true;
    }

    /**
     * Back works in layers: an open drawer is closed first, then a back stack entry is popped.
     * Home on screen lets the activity finish, and any other page is replaced by Home.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {

            // Remote pages are added to the back stack and local pages are not. Back from a remote
            // page therefore pops to the page before it, while back from a local page opened
            // straight from Home falls to the last branch.
            if (homeFragment.isResumed()) {
                super.onBackPressed();
            } else if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            } else {
                // Puts the kept homeFragment back and resets the title and the menu to the Home
                // state. An interstitial is shown here only if one has already loaded.
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_layout, homeFragment);
                fragmentTransaction.commit();
                getSupportActionBar().setTitle("Home");
                setSearchVisible(false);
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            }
        }
    }

    /**
     * Both receivers are registered here and unregistered in onStop, so they only receive
     * broadcasts while the activity is visible. The two methods must stay paired.
     */
    @Override
    protected void onStart() {
        super.onStart();
        this.registerReceiver(wifiDirectReceiver, wifiDirectFilter);
        registerReceiver(wifiStateReceiver, connectivityFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(wifiStateReceiver);
        unregisterReceiver(wifiDirectReceiver);
    }

    /**
     * This runs again each time setSearchVisible calls invalidateOptionsMenu. That rerun is how
     * the visibility of the search and voice items follows searchVisible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchMenuItem = menu.findItem(R.id.action_search);

        if (searchVisible) {
            searchMenuItem.setVisible(true);
        } else {
            searchMenuItem.setVisible(false);
        }
        // The search widget is the action view of the search menu item and uses this activity's
        // searchable configuration.
        final SearchView searchViewIcon = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchViewIcon.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchViewIcon.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Closing the widget resets the title to "Home" and marks search visible. Returning false
        // lets the widget finish its own close handling.
        searchViewIcon.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                getSupportActionBar().setTitle("Home");
                setSearchVisible(true);
                return false;
            }
        });
        searchViewIcon.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                // Collapses the widget before the query runs, so the toolbar shows the new title
                // and not the open search box.
                searchViewIcon.setIconified(true);
                MenuItemCompat.collapseActionView(searchMenuItem);
                // A typed query goes to the YouTube page on screen and is saved under its key,
                // "remote_search" or "local_search": what updateTitleForPage shows for page 4 or 8.
                if (fragmentManager.findFragmentById(R.id.frame_layout) == remoteYoutubeFragment) {
                    remoteSearch = query;
                    remoteYoutubeFragment.searchVideo(remoteSearch);
                    preferencesEditor.putString("remote_search", remoteSearch);
                } else {
                    localSearch = query;
                    localYoutubeFragment.searchVideo(localSearch);
                    preferencesEditor.putString("local_search", localSearch);
                }
                preferencesEditor.commit();
                getSupportActionBar().setTitle(query);

                // Returning true marks the query as handled, so the widget does not also launch
                // its own search intent.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        MenuItem aboutUs = menu.findItem(R.id.action_about_us);

        aboutUs.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                sendAnalyticsEvent(
                        getResources().getString(R.string.ga_event_cat_about_us),
                        getResources().getString(R.string.ga_event_cat_about_us)
                );
                new AboutUsDialog(HomeActivity.this).show();
                return false;
            }
        });


        MenuItem shareItem = menu.findItem(R.id.menu_item_share);

        if (searchVisible) {
            shareItem.setVisible(true);
        } else {
            shareItem.setVisible(true);
        }
        shareItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hey!\n" +
                        "Install this app YouTv & Remote for Android TV\n" +
                        "https://youtv.example/app");
                startActivity(sharingIntent);
                return false;
            }
        });

        MenuItem searchVoice = menu.findItem(R.id.action_search_voice);

        if (searchVisible) {
            searchVoice.setVisible(true);
        } else {
            searchVoice.setVisible(false);
        }
        // Speech recognition starts only when some activity can handle ACTION_RECOGNIZE_SPEECH;
        // without that check, the start call would throw ActivityNotFoundException.
        searchVoice.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                PackageManager pm = getPackageManager();
                List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
                        RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
                if (activities.size() == 0) {
                    showToast("No Voice Recognition Service");
                } else {

                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT,"Speak Something");
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
                    // Only pages 1 and 7, the remote and local YouTube pages, start recognition;
                    // on any other page the tap ends after the check. The request code records
                    // which page asked.
                    if (currentPage == 1){
                        startActivityForResult(intent, REQUEST_REMOTE_YOUTUBE);
                    }if (currentPage == 7){
                        startActivityForResult(intent, REQUEST_LOCAL_YOUTUBE);
                    }
                    }
                return false;
            }
        });

        MenuItem rateUs = menu.findItem(R.id.rate_us);
        rateUs.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                sendAnalyticsEvent(
                        getResources().getString(R.string.ga_event_cat_about_us),
                        getResources().getString(R.string.ga_event_cat_rate_us)
                );
                Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getPackageName()));
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                return false;
            }
        });

        // Replaces the current page with a new SettingsFragment without a back stack entry and
        // hides search. Returning true consumes the click.
        MenuItem settingsItem = menu.findItem(R.id.action_settings);
        settingsItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                settingsFragment = new SettingsFragment();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_layout, settingsFragment);
                fragmentTransaction.commit();
                setSearchVisible(false);
                return true;
            }
        });

        return true;
    }


    /**
     * Only successful recognition results are forwarded, each to the fragment that matches the
     * request code. Every result is still passed on to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_REMOTE_YOUTUBE && resultCode == RESULT_OK) {
            handleVoiceResult(remoteYoutubeFragment, resultCode, data);
        } else if (requestCode == REQUEST_LOCAL_YOUTUBE && resultCode == RESULT_OK) {
            handleVoiceResult(localYoutubeFragment, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uses only the first recognized phrase, which the recognizer lists as its best match. A
     * phrase containing "search" becomes a web search; any other phrase is searched in the given
     * fragment and saved like typed text.
     */
    public void handleVoiceResult(Fragment fragment, int resultCode, Intent data) {

        ArrayList<String> voiceResult = data.getStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS);
        if (!voiceResult.isEmpty()) {
            if (voiceResult.get(0).contains("search")) {
                // Every occurrence of "search" is removed and the spacing around it is kept. For
                // example, "search cats" becomes " cats".
                String voiceSearchQuery = voiceResult.get(0).replace("search", "");
                Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                intent.putExtra(SearchManager.QUERY, voiceSearchQuery);
                startActivity(intent);
            } else {

                voiceQuery = voiceResult.get(0);

                // The fragment is compared by identity with the two page fields, so it must be the
                // instance those fields hold at this moment.
                if (fragment == remoteYoutubeFragment) {

                    remoteSearch = voiceQuery;
                    remoteYoutubeFragment.searchVideo(remoteSearch);
                    preferencesEditor.putString("remote_search", remoteSearch);
                    preferencesEditor.commit();
                } else if (fragment == localYoutubeFragment) {

                    localSearch = voiceQuery;
                    localYoutubeFragment.searchVideo(localSearch);
                    preferencesEditor.putString("local_search", localSearch);
                    preferencesEditor.commit();

                }
            }
        } else {
            // Any other code shows nothing.
            if (resultCode == RecognizerIntent.RESULT_AUDIO_ERROR) {
                showToast("Audio Error");

            } else if (resultCode == RecognizerIntent.RESULT_CLIENT_ERROR) {
                showToast("Client Error");

            } else if (resultCode == RecognizerIntent.RESULT_NETWORK_ERROR) {
                showToast("Network Error");

            } else if (resultCode == RecognizerIntent.RESULT_NO_MATCH) {
                showToast("No Match");

            } else if (resultCode == RecognizerIntent.RESULT_SERVER_ERROR) {
                showToast("Server Error");

            }
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the flag and then rebuilds the options menu, so the search and voice items update at
     * once.
     */
    public void setSearchVisible(boolean visible) {
        this.searchVisible = visible;
        invalidateOptionsMenu();
    }

    /**
     * Shows the disconnect dialog and records the lost connection.
     */
    @Override
    public void onWifiLost() {
        wifiHelper.showDisconnectDialog();
        wifiConnected = false;
    }

    /**
     * Dismisses the dialog. If the helper was in the middle of enabling Wi-Fi, this resumes its
     * Wi-Fi Direct connection.
     */
    @Override
    public void onWifiConnected() {
        wifiHelper.dismissDisconnectDialog();

        if (wifiHelper.wifiEnabling){
            wifiHelper.connectWifiDirect();
        }

        wifiConnected = true;
    }

    /**
     * Callers set currentPage first. If permission is already granted, the page opens at once; if
     * not, the system dialog is shown and onRequestPermissionsResult opens the page later.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(HomeActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        } else {
            navigateToCurrentPage();
        }
    }

    /**
     * Both camera and microphone are needed. If either one is missing, both are requested
     * together.
     */
    private void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(HomeActivity.this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(HomeActivity.this,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, REQUEST_CAMERA_PERMISSION);
        } else {
            openLiveStream();
        }
    }

    private void openLiveStream() {
        startActivity(new Intent(HomeActivity.this, LiveStreamActivity.class));
    }

    /**
     * Each request code resumes the action that asked for it, or shows a toast when access is
     * refused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The result arrays are empty when the request was cancelled.
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                navigateToCurrentPage();
            } else {
                Toast.makeText(HomeActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CALL_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialPhone();
            } else {
                Toast.makeText(HomeActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION){
            // Needs two entries because two permissions were requested, and both must be granted
            // before the live stream opens.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                openLiveStream();
            } else {
                Toast.makeText(HomeActivity.this, "Permission Deneid", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 555) {
            // The media pages ask through this activity; their result goes back to the shown page.
            fragmentManager.findFragmentById(R.id.frame_layout).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Maps currentPage to the page to open, using the same numbers the showX methods set. For
     * example, showLocalMusic sets 9, so this opens the local music page. Any number outside 1 to
     * 12 opens nothing.
     */
    private void navigateToCurrentPage() {
        switch (currentPage) {
            case 1:
                openRemoteYoutubeFragment();
                break;
            case 2:
                openRemoteVideoFragment();
                break;
            case 3:
                openRemoteMusicFragment();
                break;
            case 4:
                openRemoteGalleryFragment();
                break;
            case 5:
                openRemoteFavoritesFragment();
                break;
            case 6:
                openRemoteHistoryFragment();
                break;
            case 7:
                openLocalYoutubeFragment();
                break;
            case 8:
                openLocalVideoFragment();
                break;
            case 9:
                openLocalMusicFragment();
                break;
            case 10:
                openLocalGalleryFragment();
                break;
            case 11:
                openLocalFavoritesFragment();
                break;
            case 12:
                openLocalHistoryFragment();
                break;
        }
    }

    /**
     * Every showX method follows this pattern: record the page number, then ask for storage
     * permission. The order matters because the permission result reads currentPage.
     */
    public void showRemoteYoutube() {
        currentPage = 1;
        requestStoragePermission();
    }

    /**
     * Every remote page builds a new fragment instance, replaces the container and adds the change
     * to the back stack, so Back returns to the page shown before.
     */
    public void openRemoteYoutubeFragment() {

        remoteYoutubeFragment = new RemoteControlFragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, remoteYoutubeFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void showRemoteGallery() {
        currentPage = 4;
        requestStoragePermission();
    }

    public void openRemoteGalleryFragment() {
        remoteGalleryFragment = new ImageStorageFragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, remoteGalleryFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    public void showRemoteFavorites() {
        currentPage = 5;
        requestStoragePermission();
    }

    public void openRemoteFavoritesFragment() {
        remoteFavoritesFragment = new RemotePlaylistFragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, remoteFavoritesFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    public void showRemoteVideo() {
        currentPage = 2;
        requestStoragePermission();
    }

    public void openRemoteVideoFragment(){
        remoteVideoFragment = new VideoAlbumFragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, remoteVideoFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    public void showRemoteMusic() {
        currentPage = 3;
        requestStoragePermission();
    }

    public void openRemoteMusicFragment() {
        remoteMusicFragment = new AudioAlbumFragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, remoteMusicFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    public void showRemoteHistory() {
        currentPage = 6;
        requestStoragePermission();
    }

    public void openRemoteHistoryFragment() {
        remoteHistoryFragment = new HistoryRemoteFragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, remoteHistoryFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void showLocalYoutube() {
        currentPage = 7;
        requestStoragePermission();
    }

    /**
     * Local pages replace the container without a back stack entry. Back from them goes to the
     * last branch of onBackPressed.
     */
    public void openLocalYoutubeFragment() {
        localYoutubeFragment = new LocalYoutubeFragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, localYoutubeFragment);
        fragmentTransaction.commit();
    }


    public void showLocalGallery() {
        currentPage = 10;
        requestStoragePermission();
    }

    public void openLocalGalleryFragment() {
        localGalleryFragment = new LocalGalleryFragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, localGalleryFragment);
        fragmentTransaction.commit();
    }


    public void showLocalVideo(){
        currentPage = 8;
        requestStoragePermission();
    }

    public void openLocalVideoFragment(){
        localVideoFragment = new VideoStorageFragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, localVideoFragment);
        fragmentTransaction.commit();
    }


    public void showLocalMusic() {
        currentPage = 9;
        requestStoragePermission();
    }

    public void openLocalMusicFragment() {
        localMusicFragment = new LocalAudioFragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, localMusicFragment);
        fragmentTransaction.commit();
    }


    public void showLocalFavorites() {
        currentPage = 11;
        requestStoragePermission();
    }

    public void openLocalFavoritesFragment() {
        localFavoritesFragment = new LocalPlaylistFragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, localFavoritesFragment);
        fragmentTransaction.commit();
    }


    public void showLocalHistory() {
        currentPage = 12;
        requestStoragePermission();
    }

    public void openLocalHistoryFragment() {
        localHistoryFragment = new LocalHistoryFragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, localHistoryFragment);
        fragmentTransaction.commit();
    }

    /**
     * Goes through the CALL_PHONE check. The call starts only after permission is granted, either
     * at once or from onRequestPermissionsResult.
     */
    public void startCall() {
        requestCallPermission();
    }

    private void requestCallPermission() {
        if (ContextCompat.checkSelfPermission(HomeActivity.this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PERMISSION);
        } else {
            dialPhone();
        }
    }

    /**
     * ACTION_CALL places the call directly without the dialer's confirm step, which is why
     * CALL_PHONE is checked first. An event is recorded before the call starts.
     */
    private void dialPhone() {

        sendAnalyticsEvent(
                getResources().getString(R.string.ga_event_cat_about_us),
                getResources().getString(R.string.ga_event_cat_valbebex_call)
        );

        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550100000")));
    }

    /**
     * Records that the guide was skipped; onFinish clears the flag again.
     */
    @Override
    public void onSkip() {
        guideSkipped = true;
    }

    @Override
    public void onFinish() {
        guideSkipped = false;
    }

    /**
     * This method uses its own page numbering, separate from the currentPage values that
     * navigateToCurrentPage reads. Here 4 and 8 are the two searchable pages, 20 shows a voice
     * search result, and every unlisted number falls back to the Home title.
     * The currentPage field is not changed.
     */
    public void updateTitleForPage(int titlePage) {

        if (titlePage == 1) {
            getSupportActionBar().setTitle("Remote Gallery");
            setSearchVisible(false);
        } else if (titlePage == 2) {
            getSupportActionBar().setTitle("Remote Music");
            setSearchVisible(false);
        } else if (titlePage == 3) {
            getSupportActionBar().setTitle("Remote Video");
            setSearchVisible(false);
        } else if (titlePage == 4) {
            // With no saved query, the title falls back to "Remote Youtube"; page 8 below does the
            // same with "Local Youtube".
            remoteSearch = preferences.getString("remote_search", "Remote Youtube");
            getSupportActionBar().setTitle(remoteSearch);
            setSearchVisible(true);
        } else if (titlePage == 5) {
            getSupportActionBar().setTitle("Local Gallery");
            setSearchVisible(false);
        } else if (titlePage == 6) {
            getSupportActionBar().setTitle("Local Music");
            setSearchVisible(false);
        } else if (titlePage == 7) {
            getSupportActionBar().setTitle("Local Video");
            setSearchVisible(false);
        } else if (titlePage == 8) {
            localSearch = preferences.getString("local_search", "Local Youtube");
            getSupportActionBar().setTitle(localSearch);
            setSearchVisible(true);
        } else if (titlePage == 9) {
            getSupportActionBar().setTitle("Remote History");
            setSearchVisible(false);
        } else if (titlePage == 10) {
            getSupportActionBar().setTitle("Remote Favorite");
            setSearchVisible(false);
        } else if (titlePage == 11) {
            getSupportActionBar().setTitle("Local History");
            setSearchVisible(false);
        } else if (titlePage == 12) {
            getSupportActionBar().setTitle("Local Favorite");
            setSearchVisible(false);
        } else if (titlePage == 14) {
            // The only title here taken from a string resource and not a fixed literal.
            getSupportActionBar().setTitle(R.string.hub_home_remote);
            setSearchVisible(false);
        }else if (titlePage == 20){
            // Shows the last spoken query. If no voice query has been made yet, voiceQuery is
            // still null.
            getSupportActionBar().setTitle(voiceQuery);
            setSearchVisible(true);
        } else {
            getSupportActionBar().setTitle("Home");
            setSearchVisible(false);
        }
    }

    /**
     * iconid 1 opens a local YouTube page, and any other value opens a remote one. The id goes to
     * the fragment as a string under "listId", so 42 becomes "42". No back stack entry is added,
     * and currentPage is not changed.
     */
    public void openPlaylist(int id, int iconid) {
        if (iconid == 1) {
            localYoutubeFragment = new LocalYoutubeFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            Bundle data = new Bundle();//Use bundle to pass data
            data.putString("listId", id + "");
            localYoutubeFragment.setArguments(data);
            fragmentTransaction.replace(R.id.frame_layout, localYoutubeFragment);
            fragmentTransaction.commit();
            drawerLayout.closeDrawers();
        } else {
            remoteYoutubeFragment = new RemoteControlFragment();
            fragmentTransaction = fragmentManager.beginTransaction();
            Bundle data = new Bundle();//Use bundle to pass data
            data.putString("listId", id + "");
            remoteYoutubeFragment.setArguments(data);
            fragmentTransaction.replace(R.id.frame_layout, remoteYoutubeFragment);
            fragmentTransaction.commit();
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Builds one analytics event from a category and an action and sends it through the tracker
     * set in onCreate; every event in this class goes through here.
     */
    public void sendAnalyticsEvent(String category, String action) {
        analyticsTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }

    /**
     * Replaces the container with a new FindTvFragment without a back stack entry or a permission
     * check, and leaves currentPage unchanged.
     */
    public void showFindTvFragment() {
        findTvFragment = new FindTvFragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_layout, findTvFragment);
        fragmentTransaction.commit();
    }

    /**
     * Goes through the camera and microphone check. LiveStreamActivity opens only after both are
     * granted.
     */
    public void startLiveStream() {
        requestCameraPermission();
    }
}
