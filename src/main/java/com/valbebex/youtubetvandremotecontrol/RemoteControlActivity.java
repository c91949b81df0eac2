/*
 * Runs the phone-side remote screen: the play, forward and back buttons and the volume bar each
 * turn a tap into a text command for sendRemoteCommand, which starts one RemoteCommandTask per
 * command. Text or voice queries go through search(), which may save the query, shows the result
 * list and starts a VideoSearchTask; history, playlists and search results are all shown in the
 * same ListView through the shared resultAdapter. History is stored as one JSON array string in
 * SharedPreferences, written by saveHistory or saveHistoryList and parsed back by loadHistory.
 * Playlists are rows in the SQLite tables create_playlist and playlist_item, reached through the
 * one writable database opened in onCreate. The drawer, the playlist button and the context menu
 * move the user to other activities or let them add the selected row to a new playlist.
 */
package com.valbebex.youtubetvandremotecontrol;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valbebex.youtubetvandremotecontrol.bean.SearchResult;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiRequest;
import unnamed.RequestQueueManager;
import unnamed.PlaylistDatabaseHelper;
import unnamed.AnalyticsTrackerId;
import unnamed.PlaylistCursorAdapter;
import unnamed.SearchResultAdapter;
import unnamed.VideoSearchTask;
import unnamed.ImageLoader;
import unnamed.SocketConnection;

public class RemoteControlActivity extends AppCompatActivity
{
    /**
     * onDestroy sends the close command only when both this and outputStream are non-null; both
     * are package-private, so other classes in the package can set them.
     */
    SocketConnection remoteClient;
    ObjectOutputStream outputStream;
    /**
     * One preferences file, named by R.string.pref_name, holds the last query, the history JSON,
     * the predefined playlist id, the guide counter and the dont_save_search flag; prefsEditor is
     * the single editor shared by every writer here.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor prefsEditor;
    private ListView resultListView;
    SearchResultAdapter resultAdapter;
    private LinearLayout resultLayout;
    ImageView playImage;
    TextView titleMarquee;
    private Button playButton, forwardButton, backwardButton, playlistButton, autoPlaylistButton;
    private SeekBar volumeSeekBar;
    private FrameLayout offlineFrame,loadingFrame;
    ImageLoader imageLoader;
    private String[] drawerItems;
    DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * A one-element array lets the anonymous listeners write it even though the field is final;
     * the guide dialog stores a value in it, and the "playlist" context item reads it as a row
     * index into resultAdapter's results.
     */
    final int[] selectedIndex =new int[1];
    /**
     * True from onResume until onStop, so it marks whether the screen is currently in the
     * foreground.
     */
    boolean resumed;
    /**
     * Counts how many guide images the user has tapped through, loaded from and saved to
     * preferences; a value of 2 or more stops the guide dialog from appearing.
     */
    int manualShownCount;
    int count;
    private Tracker tracker;
    /**
     * Alias of this activity, used where a plain Context is needed, such as
     * RequestQueueManager.initialize in search().
     */
    final Context context =RemoteControlActivity.this;
    Dialog guideDialog;
    private PlaylistDatabaseHelper dbHelper;
    PlaylistCursorAdapter playlistAdapter;
    /**
     * Cursor over the create_playlist rows that backs the list in the "playlist" dialog, replaced
     * each time that dialog opens.
     */
    Cursor playlistCursor;
    private ArrayList<SearchResult> playlistResults;
    private DialogInterface contextDialog;
    Cursor cursor;
    /**
     * Opened once in onCreate and reused by every playlist query and insert in this class.
     */
    SQLiteDatabase database;
    /**
     * Null or empty means no video is selected, and each share path then shows a toast instead of
     * sending anything.
     */
    String selectedVideoId;
    /**
     * The row picked for the "playlist" option; the dialog's Save listener reads it later, after
     * the context menu has closed.
     */
    SearchResult selectedResult;

    // Lets the separate listener classes reach the private history methods.
    static void callSaveHistoryList(RemoteControlActivity activity, ArrayList<SearchResult> list)
    {
        activity.saveHistoryList(list);
    }

    /**
     * Same route for a single result: saveHistory drops older copies of its videoId and puts it
     * first.
     */
    static void callSaveHistory(RemoteControlActivity activity, SearchResult result)
    {
        activity.saveHistory(result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_remote_control);
        // The tracker must be set before any logEvent call; the restored search and the click
        // handlers below rely on it.
        tracker = ((YouTvApp)getApplication()).getTracker(AnalyticsTrackerId.APP_TRACKER);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        // Preferences and the editor are set up before the restored search further down, because
        // search() reads and writes them.
        preferences =getSharedPreferences(getResources().getString(R.string.pref_name), Context.MODE_PRIVATE);
        prefsEditor =preferences.edit();
        dbHelper =new PlaylistDatabaseHelper(this);
        database = dbHelper.getWritableDatabase();
        // The list stays hidden until a search, the history or a playlist fills it.
        resultListView = (ListView) findViewById(R.id.result_lv);
        // A tap plays the row and may record it in history; the long press set next also opens the
        // options dialog.
        resultListView.setOnItemClickListener(new ResultClickListener(this));
        resultListView = (ListView) findViewById(R.id.result_lv);
        resultListView.setOnItemLongClickListener(new ResultLongClickListener(this));
        resultListView.setVisibility(View.GONE);

        getSupportActionBar().setTitle(getResources().getString(R.string.title_actionbar_remote_control));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);

        // The order of these labels matches the position branches in the drawer click handler
        // below, so reordering one means reordering the other.
        drawerItems =new String[]{"YouTube Local","Storage Remote","Storage Local","PlayList","History","Settings"};
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawerList =(ListView)findViewById(R.id.left_drawer);

        drawerLayout =(DrawerLayout)findViewById(R.id.drawer_layout);
        // The toggle is built with a Toolbar created here rather than found in the layout; the
        // three overrides only call super.
        drawerToggle =new ActionBarDrawerToggle
                (
                        this,
                        drawerLayout,
                        new Toolbar(this),
                        R.string.drawer_open,
                        R.string.drawer_close
                )
                {
                    @Override
                    public void onDrawerOpened(View drawerView)
                    {
                        super.onDrawerOpened(drawerView);
                    }

                    @Override
                    public void onDrawerClosed(View drawerView)
                    {
                        super.onDrawerClosed(drawerView);
                    }

                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {
                        super.onDrawerSlide(drawerView, slideOffset);
                    }
                };

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        drawerList.setAdapter(new ArrayAdapter<String>(this,R.layout.drawer_item_layout,drawerItems));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Every branch calls finish() first; finish only marks this activity to close, so
                // the following startActivity still runs. Position 1 only finishes, which returns
                // to whatever screen lies below in the back stack, and positions 2 and 5 both open
                // HomeActivity with no extra.
                if(position ==0)
                {
                    finish();
                    startActivity(new Intent(RemoteControlActivity.this,HomeActivity.class).putExtra("page","localyoutube"));
                    logEvent(getResources().getString(R.string.ga_event_cat_youremotescreen),getResources().getString(R.string.ga_event_act_started_mainscreen));
                }
                else if(position ==1)
                {
                    finish();
                }
                else if(position ==2)
                {
                    finish();
                    startActivity(new Intent(RemoteControlActivity.this,HomeActivity.class));
                    logEvent(getResources().getString(R.string.ga_event_cat_youremotescreen),getResources().getString(R.string.ga_event_act_started_localclientactivity));
                }
                else if(position ==3)
                {
                    finish();
                    startActivity(new Intent(RemoteControlActivity.this,PlayListActivity.class));
                    logEvent(getResources().getString(R.string.ga_event_cat_youremotescreen),getResources().getString(R.string.ga_event_act_started_playlistactivity));
                }
                else if(position ==4)
                {
                    finish();
                    startActivity(new Intent(RemoteControlActivity.this,HomeActivity.class).putExtra("page","remotehistory"));
                    logEvent(getResources().getString(R.string.ga_event_cat_youremotescreen),getResources().getString(R.string.ga_event_act_started_historyactivity));
                }
                else if(position ==5)
                {
                    finish();
                    startActivity(new Intent(RemoteControlActivity.this,HomeActivity.class));
                    logEvent(getResources().getString(R.string.ga_event_cat_youremotescreen),getResources().getString(R.string.ga_event_act_started_settingactivity));
                }
            }
        });
        autoPlaylistButton =(Button)findViewById(R.id.autoPlaylist_btn);
        // Hidden on first creation; onRestart makes it visible and gives it a click handler.
        autoPlaylistButton.setVisibility(View.GONE);
        playButton=(Button)findViewById(R.id.play_btn);
        forwardButton=(Button)findViewById(R.id.forward_btn);
        backwardButton=(Button)findViewById(R.id.backward_btn);
        playImage =(ImageView)findViewById(R.id.play_img);
        volumeSeekBar =(SeekBar)findViewById(R.id.volume_seekbar);
        loadingFrame =(FrameLayout)findViewById(R.id.loadingFrame);
        offlineFrame =(FrameLayout)findViewById(R.id.offline_framelayout);
        titleMarquee =(TextView)findViewById(R.id.title_marq);
        resultLayout =(LinearLayout)findViewById(R.id.linearlayout_result);
        playlistButton =(Button)findViewById(R.id.playlist_btn);
        playlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent(getResources().getString(R.string.ga_event_cat_youremotescreen),getResources().getString(R.string.ga_event_act_playlist_btn_clicked));
                // A stored predefined playlist id of 0 means none is set; any other value opens
                // PlayListActivity with request code 103, whose result onActivityResult loads into
                // the list.
                if(preferences.getInt(getResources().getString(R.string.predefined_playlist),0)==0) {
                    Toast.makeText(RemoteControlActivity.this, "No auto playlist defined!", Toast.LENGTH_SHORT).show();
                    logEvent(getResources().getString(R.string.ga_event_cat_youremotescreen),getResources().getString(R.string.ga_event_act_playlist_noauto_defined));
                }
                else
                    startActivityForResult(new Intent(RemoteControlActivity.this,PlayListActivity.class), 103);
            }
        });


        // The bar starts full, and the listener is attached only afterwards, so this initial value
        // does not send a command.
        volumeSeekBar.setProgress(100);
        // MULTIPLY with pure red tints the bar's progress drawable red.
        volumeSeekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff0000"), PorterDuff.Mode.MULTIPLY));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress value itself is the command, so dragging to 40 sends "40"; fromUser
                // is not checked, and each step of a drag starts its own command task.
                sendRemoteCommand(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Created with no results so that VideoSearchTask and the history and playlist paths have
        // an adapter to fill.
        resultAdapter =new SearchResultAdapter(this,null);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play, forward and back send the key names "space", "Right" and "Left" as plain
                // text commands.
                sendRemoteCommand("space");
                logEvent(getResources().getString(R.string.ga_event_cat_youremotescreen),getResources().getString(R.string.ga_event_act_play_pause_clicked));
            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRemoteCommand("Right");
                logEvent(getResources().getString(R.string.ga_event_cat_youremotescreen),getResources().getString(R.string.ga_event_act_forward_clicked));
            }
        });
        backwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRemoteCommand("Left");
                logEvent(getResources().getString(R.string.ga_event_cat_youremotescreen),getResources().getString(R.string.ga_event_act_backward_clicked));
            }
        });

        // Registered here and unregistered in onDestroy; these two calls must stay paired, or
        // Android reports a leaked receiver when the activity is destroyed.
        registerReceiver(wifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        String lastSearchString =preferences.getString(getResources().getString(R.string.last_search_remote),"");
        // A non-empty saved query is searched again on startup, so the screen reopens with the
        // last results; with the empty default nothing is searched.
        if(!lastSearchString.equalsIgnoreCase("")&&lastSearchString!=null)
            search(lastSearchString);

        /////////user manual////////////
        manualShownCount =preferences.getInt(getResources().getString(R.string.remote_user_manual),0);
        // Count 0 shows the menu guide, and a tap saves 1 and swaps in the ad guide; count 1 shows
        // the ad guide directly, and a tap dismisses it and saves 2; at 2 or more no dialog is
        // built.
        if(manualShownCount <2)
        {
            guideDialog =new Dialog(RemoteControlActivity.this);
            // requestFeature has to run before setContentView on the dialog, or Android throws.
            guideDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            View view=getLayoutInflater().inflate(R.layout.guidimage_layout,null);
            ImageView guideImageView =(ImageView)view.findViewById(R.id.guide_img);
            if(manualShownCount <1)
            {
                guideImageView.setImageDrawable(getResources().getDrawable(R.drawable.menuguide));
                guideDialog.setContentView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Receives the count before it is incremented, so the first tap stores 0
                        // here.
                        selectedIndex[0] =manualShownCount;
                        manualShownCount++;
                        prefsEditor.putInt(getResources().getString(R.string.remote_user_manual), manualShownCount);
                        prefsEditor.apply();
                        guideImageView.setImageDrawable(getResources().getDrawable(R.drawable.adguide));
                    }
                });
            }
            else
            {
                guideImageView.setImageDrawable(getResources().getDrawable(R.drawable.adguide));
                guideDialog.setContentView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideDialog.dismiss();
                        manualShownCount++;
                        prefsEditor.putInt(getResources().getString(R.string.remote_user_manual), manualShownCount);
                        prefsEditor.apply();
                    }
                });
            }
            // Tapping outside cancels the dialog without saving the counter, so the same guide
            // page appears again the next time the activity is created.
            guideDialog.setCanceledOnTouchOutside(true);
            guideDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            guideDialog.show();
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        resumed =true;
        // Sends a screen view hit, named by the local class name, each time the screen comes to
        // the front.
        tracker.setScreenName(getLocalClassName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        resumed =false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Syncing after onPostCreate makes the drawer indicator match the drawer's restored open
        // or closed state.
        drawerToggle.syncState();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes to the toggle so its indicator stays consistent after a
        // rotation.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toggle consumes home-button taps that open or close the drawer; any other item goes
        // to the default handling.
        if(drawerToggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }
    //wifi receiver for network connectivity
    private BroadcastReceiver wifiReceiver = new WifiStateReceiver(this);


    public void sendRemoteCommand(String command)
    {
        // Each command gets a new task, because an AsyncTask instance can run only once; the
        // command travels through the constructor, not through execute's arguments.
        new RemoteCommandTask(this, command).execute(new String[0]);
    }

    public void share(View v)
    {
        if(TextUtils.isEmpty(selectedVideoId))
            Toast.makeText(RemoteControlActivity.this,"please select the Video from the List to share!",Toast.LENGTH_LONG).show();
        else
        {
            Intent shareIntent =new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT,"https://youtu.be/"+selectedVideoId);
            startActivity(shareIntent);
        }
    }

    @Override
    protected void onDestroy()
    {
        Log.i("RemoteControlActivity", "ondestroy");
        // Unregistering must happen before super.onDestroy to keep the pairing with
        // registerReceiver in onCreate.
        unregisterReceiver(wifiReceiver);
        if(remoteClient!=null&&outputStream!=null)
            sendRemoteCommand("close");
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Retrieve the SearchView and plug it into SearchManager
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The SearchView is the action view of the search item in R.menu.main, linked to this
        // activity's searchable configuration.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose()
            {
                // Closing the search box shows the saved history; returning false keeps
                // SearchView's default close behaviour.
                showHistory();
                logEvent(getResources().getString(R.string.ga_event_cat_youremotescreen),getResources().getString(R.string.ga_event_act_search_closed_clicked));
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String queryText)
            {
                // Returning true below marks the submit as handled, so SearchView does not launch
                // its own search intent; clearFocus hides the keyboard.
                search(queryText);
                logEvent(getResources().getString(R.string.ga_event_cat_youremotescreen),getResources().getString(R.string.ga_event_act_search_button_clicked));
                searchView.clearFocus();
                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Typing does nothing until submit; returning true marks each change as handled.
                return true;
            }
        });
        menu.findItem(R.id.menu_item_share).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {

            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                // Same share flow as share(View), reached from the options menu.
                if(TextUtils.isEmpty(selectedVideoId))
                    Toast.makeText(RemoteControlActivity.this,"please select the Video from the List to share!",Toast.LENGTH_LONG).show();
                else
                {
                    Intent shareIntent =new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT,"https://youtu.be/"+selectedVideoId);
                    startActivity(shareIntent);
                }
                return true;
            }
        });
        menu.findItem(R.id.action_search_voice).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                // The web-search language model and the prompt string configure the speech
                // recognizer; request code 100 ties its result to the first case in
                // onActivityResult.
                Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                voiceIntent.putExtra(
                        RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);

                voiceIntent.putExtra(
                        RecognizerIntent.EXTRA_PROMPT,
                        getResources().getString(R.string.speak));

                startActivityForResult(voiceIntent, 100);
                logEvent(getResources().getString(R.string.ga_event_cat_youremotescreen),getResources().getString(R.string.ga_event_act_voice_button_clicked));
                return true;
            }
        });

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 100:
                // For speech results, element 0 of EXTRA_RESULTS is the recognizer's best match,
                // and only that one is searched.
                if (resultCode == RESULT_OK && data != null)
                {
                    ArrayList<String> result =data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    search(result.get(0));
                }
                break;
            case 103:
                if(resultCode ==RESULT_OK)
                {
                    playlistResults=new ArrayList<>();
                    // A missing listId extra yields -1, and nothing is loaded in that case.
                    int listId =data.getIntExtra("listId",-1);
                    if(listId !=-1)
                    {
                        // Reads every item of the chosen playlist in table order; each row's four
                        // columns become one SearchResult with the arguments ordered videoId,
                        // title, published date, icon.
                        Cursor cursor =database.query("playlist_item",null,"playlist_id = ?",new String[]{String.valueOf(listId)},null,null,null,null);
                        while (cursor.moveToNext())
                        {
                            String icon =cursor.getString(cursor.getColumnIndex("icon_url"));
                            String title =cursor.getString(cursor.getColumnIndex("title"));
                            String publishedon =cursor.getString(cursor.getColumnIndex("published_on"));
                            String videoId =cursor.getString(cursor.getColumnIndex("videoId"));
                            SearchResult searchResult =new SearchResult(videoId,title,publishedon,icon);
                            playlistResults.add(searchResult);
                        }
                        cursor.close();
                        resultLayout.setVisibility(View.GONE);
                        resultListView.setVisibility(View.VISIBLE);
                        // Reuses the existing adapter when there is one; the setAdapter call that
                        // follows then attaches it to the list whichever branch ran.
                        if (resultAdapter != null)
                        {
                            resultAdapter.setResults(playlistResults);
                            resultAdapter.notifyDataSetChanged();
                        }
                        else
                        {
                            resultAdapter = new SearchResultAdapter(RemoteControlActivity.this, playlistResults);
                            resultListView.setAdapter(resultAdapter);
                        }
                        resultListView.setAdapter(resultAdapter);
                    }
                }
                break;
        }
    }


    /**
     * Shows the list, then starts the search task with the list, adapter and the loading and
     * offline frames it updates; the action bar title becomes the query.
     */
    final void search(String query)
    {
        // The query is stored only when dont_save_search is false; commit writes it at once, so
        // onCreate can restore it next time.
        if(!preferences.getBoolean(getResources().getString(R.string.dont_save_search),false)) {
            prefsEditor.putString(getString(R.string.last_search_remote), query);
            prefsEditor.commit();
        }
        resultLayout.setVisibility(View.GONE);
        resultListView.setVisibility(View.VISIBLE);
        VideoSearchTask task=new VideoSearchTask(RemoteControlActivity.this,resultListView, resultAdapter,loadingFrame,offlineFrame);
        task.execute(query);
        // Sets up the shared request queue with this context before the request below is built.
        RequestQueueManager.initialize(context);
        // The request URL is fixed: it asks for up to 50 snippet results for its own embedded q
        // value, independent of the query argument; responses and errors go to the two listener
        // objects.
        new ApiRequest("https://www.googleapis.com/youtube/v3/search?part=snippet&maxResults=50&q=android&key=YOUR_API_KEY",
                new ApiResponseListener(this), new ApiErrorListener(this));
        getSupportActionBar().setTitle(query);
    }

    private void saveHistory(SearchResult searchResult)
    {
        // Loading with the new videoId as the id to skip removes any earlier copy, so watching a
        // video again moves it to the front instead of duplicating it.
        ArrayList<SearchResult> history = loadHistory(preferences.getString(getResources().getString(R.string.search_history), ""), searchResult.getVideoId());
        // Above 200 entries the last one is dropped before the new one is added: 201 left becomes
        // 200, then 201 after the add, so the stored list holds at most 201 entries.
        if (history.size() > 200)
        {
            logEvent(getResources().getString(R.string.ga_event_cat_youremotescreen),getResources().getString(R.string.ga_event_act_history_200_exceeds));
            history.remove(history.size() - 1);
        }
        history.add(0, searchResult);
        try
        {
            // Each entry is written with the four keys that loadHistory reads back; if
            // serialization throws, the error is logged and the stored history stays as it was.
            JSONArray array = new JSONArray();
            for (int i=0;i<history.size();i++)
            {
                JSONObject obj = new JSONObject();
                obj.put("videoId", history.get(i).getVideoId());
                obj.put("title", history.get(i).getTitle());
                obj.put("published_on", history.get(i).getPublished_on());
                obj.put("icon_url", history.get(i).getIcon_url());
                array.put(obj);
            }
            prefsEditor.putString(getResources().getString(R.string.search_history), array.toString());
            prefsEditor.apply();
        }
        catch (Exception e)
        {
            Log.e("RemoteControlActivity", e.getLocalizedMessage());
        }
    }

    /**
     * Replaces the whole stored history with the given list in its given order, with no cap and no
     * duplicate check.
     */
    private void saveHistoryList(ArrayList<SearchResult> searchResult)
    {
        try
        {
            JSONArray array = new JSONArray();
            for (int i=0;i<searchResult.size();i++)
            {
                JSONObject obj = new JSONObject();
                obj.put("videoId", searchResult.get(i).getVideoId());
                obj.put("title", searchResult.get(i).getTitle());
                obj.put("published_on", searchResult.get(i).getPublished_on());
                obj.put("icon_url", searchResult.get(i).getIcon_url());
                array.put(obj);
            }
            prefsEditor.putString(getResources().getString(R.string.search_history), array.toString());
            prefsEditor.apply();

        }
        catch (Exception e)
        {
            Log.e("RemoteControlActivity", e.getLocalizedMessage());
        }
    }

    final void showHistory()
    {
        String jsonString = preferences.getString(getResources().getString(R.string.search_history), "");
        // No saved history gives only a toast, and the current list stays as it is.
        if (TextUtils.isEmpty(jsonString))
        {
            logEvent(getResources().getString(R.string.ga_event_cat_youremotescreen), getResources().getString(R.string.ga_event_act_history_no_video));
            Toast.makeText(RemoteControlActivity.this,"No Video In History",Toast.LENGTH_LONG).show();
            return;
        }
        // Switches from the result placeholder layout to the list only if the placeholder is still
        // showing.
        if(resultLayout.getVisibility()==View.VISIBLE) {
            resultLayout.setVisibility(View.GONE);
            resultListView.setVisibility(View.VISIBLE);
        }
        // A null id to skip makes loadHistory return every stored entry.
        final ArrayList<SearchResult> results = loadHistory(jsonString, null);
        if(resultAdapter !=null)
        {
            resultAdapter.setResults(results);
        }
        else
        {
            resultAdapter =new SearchResultAdapter(this,results);
        }
        resultListView.setAdapter(resultAdapter);
        // The swipe listener gets this list so it can act on the same entries the adapter shows.
        resultListView.setOnTouchListener(new HistorySwipeListener(this, this, results));
    }

    /**
     * An empty or null idToSkip keeps every entry; otherwise every entry with that videoId is
     * dropped, so three stored entries with one match give two. If parsing fails, the entries
     * built so far are returned, and the empty default string gives an empty list.
     */
    private ArrayList<SearchResult> loadHistory(String jsonString, String idToSkip)
    {
        ArrayList<SearchResult> results = new ArrayList<>();
        try
        {
            JSONArray array = new JSONArray(jsonString);
            for (int i=0;i<array.length();i++)
            {
                if (TextUtils.isEmpty(idToSkip) || !array.getJSONObject(i).getString("videoId").equals(idToSkip))
                    results.add(new SearchResult(array.getJSONObject(i).getString("videoId"), array.getJSONObject(i).getString("title"), array.getJSONObject(i).getString("published_on"), array.getJSONObject(i).getString("icon_url")));
            }
        }
        catch (Exception e)
        {
            Log.e("RemoteControlActivity", e.getLocalizedMessage());
        }
        return results;
    }

    /**
     * Sends one analytics event; every call in this class passes the youremotescreen category.
     */
    final void logEvent(String category, String action)
    {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // onRestart runs only when the screen returns after being stopped, so this button never
        // appears on first launch; each restart sets a new click listener on it.
        autoPlaylistButton.setVisibility(View.VISIBLE);
        autoPlaylistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                int playlistId=preferences.getInt(getResources().getString(R.string.predefined_playlist),0);
                // A stored id of 0 means no auto playlist and shows a toast; -1 passes this check
                // but skips the query, so nothing is displayed.
                if(playlistId !=0)
                {
                    playlistResults=new ArrayList<>();
                    if(playlistId !=-1)
                    {
                        // Same loading steps as request code 103 in onActivityResult, but for the
                        // playlist id saved in preferences.
                        Cursor cursor =database.query("playlist_item",null,"playlist_id = ?",new String[]{String.valueOf(playlistId)},null,null,null,null);
                        while (cursor.moveToNext())
                        {
                            String icon =cursor.getString(cursor.getColumnIndex("icon_url"));
                            String title =cursor.getString(cursor.getColumnIndex("title"));
                            String publishedon =cursor.getString(cursor.getColumnIndex("published_on"));
                            String videoId =cursor.getString(cursor.getColumnIndex("videoId"));
                            SearchResult searchResult =new SearchResult(videoId,title,publishedon,icon);
                            playlistResults.add(searchResult);
                        }
                        cursor.close();
                        resultLayout.setVisibility(View.GONE);
                        resultListView.setVisibility(View.VISIBLE);
                        if (resultAdapter != null)
                        {
                            resultAdapter.setResults(playlistResults);
                            resultAdapter.notifyDataSetChanged();
                        }
                        else
                        {
                            resultAdapter = new SearchResultAdapter(RemoteControlActivity.this, playlistResults);
                            resultListView.setAdapter(resultAdapter);
                        }
                        resultListView.setAdapter(resultAdapter);
                    }
                }
                else
                    Toast.makeText(RemoteControlActivity.this,"No auto playlist defined!",Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        menu.setHeaderTitle("option");
        // Both items take the view's id as their item id, so onContextItemSelected tells them
        // apart by title.
        menu.add(0, v.getId(), 0, "share");
        menu.add(0, v.getId(), 0, "playlist");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The titles checked here must match the literals passed to menu.add in
        // onCreateContextMenu, or neither branch runs.
        if(item.getTitle()=="share")
        {
            if(TextUtils.isEmpty(selectedVideoId))
                Toast.makeText(RemoteControlActivity.this,"please select the Video from the List to share!",Toast.LENGTH_LONG).show();
            else
            {
                Intent shareIntent =new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT,"https://youtu.be/"+selectedVideoId);
                startActivity(shareIntent);
                closeContextMenu();
            }
        }
        else if(item.getTitle()=="playlist")
        {
            // Uses selectedIndex[0] as the row position in the adapter's current results.
            selectedResult=resultAdapter.getResults().get(selectedIndex[0]);
            if(selectedResult!=null) {
                final Dialog dialog = new Dialog(RemoteControlActivity.this);
                dialog.setContentView(R.layout.dialog_remote);
                dialog.setTitle("PlayList");
                final EditText edittext = (EditText) dialog.findViewById(R.id.edittext);
                ListView listView = (ListView) dialog.findViewById(R.id.listviewitem);
                // The dialog lists the existing playlists from create_playlist, but Save below
                // always creates a new playlist named from the text box.
                playlistCursor = database.query("create_playlist", null, null, null, null, null, null);
                playlistAdapter =new PlaylistCursorAdapter(this, playlistCursor, 0);
                listView.setAdapter(playlistAdapter);
                Button save = (Button) dialog.findViewById(R.id.save_btn);
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String datetime;
                        // One timestamp in the device's default date-time format is used for both
                        // the playlist row and the item row.
                        datetime = DateFormat.getDateTimeInstance().format(new Date());
                        ContentValues content = new ContentValues();
                        content.put("playlist_name", edittext.getText().toString());
                        content.put("created_datetime",datetime);
                        content.put("modified_datetime", datetime);
                        Log.i("DateTime", "Date time of device is " + datetime);
                        // SQLiteDatabase.insert returns the new row id, or -1 on failure; that
                        // value becomes the item's playlist_id below.
                        long listId = database.insert("create_playlist", null, content);

                        ContentValues values = new ContentValues();
                        values.put("icon_url", selectedResult.getIcon_url());
                        values.put("published_on", selectedResult.getPublished_on());
                        values.put("title", selectedResult.getTitle());
                        values.put("videoId", selectedResult.getVideoId());
                        values.put("created_datetime", datetime);
                        values.put("modified_datetime", datetime);
                        values.put("playlist_name", edittext.getText().toString());
                        values.put("playlist_id", listId);
                        Log.i("DateTime", "Date time of device is " + datetime);
                        database.insert("playlist_item", null, values);
                        dialog.dismiss();
                    }
                });
                // The cancel listener is attached after show; this still works because the click
                // can only happen once the dialog is visible.
                dialog.show();
                Button cancel = (Button) dialog.findViewById(R.id.cancel_btn);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }
        // Returning true marks every context item as handled.
        return true;
    }
}
