/*
 * Drives the app's YouTube features under Robolectric: searching, playing, history and playlists,
 * both sent to a TV and played on the phone. setUp starts a SearchServer with the default
 * catalogue and writes its base URL into the app's preferences under youtube_api_base_url, so
 * searches go to it. It also creates a Tv and opens a writable database that tests seed with
 * playlist() and check with count(). Tests act through helpers that click, type, speak and lay out
 * ListViews, then poll with waitFor until background work shows, reading what tv received through
 * tvGot().
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Fixtures.*;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valbebex.youtubetvandremotecontrol.HomeActivity;
import com.valbebex.youtubetvandremotecontrol.PlayListActivity;
import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.RemoteControlActivity;
import com.valbebex.youtubetvandremotecontrol.bean.SearchResult;
import com.valbebex.youtubetvandremotecontrol.local.music.LocalMusicService;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import youtubeapi.SearchServer;

/**
 * YouTube on the TV from the phone (issue 6) and on the phone (issue 7), through HomeActivity's
 * pages and RemoteControlActivity, against a TV peer (a ServerSocket on loopback reading the
 * serialized commands) and the YouTube Data API stand-in from stubs/youtubeapi.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeJobsTest {

    /**
     * The application from RuntimeEnvironment; the preferences, services and package manager
     * shadowed below all come from it.
     */
    private Application app;
    /**
     * Tests read keys the app writes, such as last_search_remote and searchlocalhistory, from this
     * file, so its name must be the app's R.string.pref_name.
     */
    private SharedPreferences prefs;
    private SearchServer api;
    private Tv tv;
    /**
     * Tests insert playlist rows here directly and query it after UI actions to see what the app
     * wrote.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The file name comes from the app's own string resource, so this is the file the app
        // reads and writes.
        prefs = app.getSharedPreferences(app.getString(R.string.pref_name), Context.MODE_PRIVATE);
        api = new SearchServer(SearchServer.defaultCatalogue(), 0).start();
        // commit() writes synchronously, so the URL is in place before any activity or fragment is
        // built.
        prefs.edit().putString("youtube_api_base_url", api.baseUrl()).commit();
        tv = new Tv();
        db = new PlaylistDatabaseHelper(app).getWritableDatabase();
        // Granting storage up front lets permission checks pass with no prompt to answer.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runs even when a test fails, so the search server and tv.server are closed after every test.
     */
    @After
    public void tearDown() throws Exception {
        api.stop();
        tv.server.close();
    }

    // ---- helpers

    private static void waitFor(String what, BooleanSupplier done) {
        // A 10 s deadline; the assertion inside the loop fails with the given label, so a stuck
        // test names what it waited for.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            // idle() and a 10 ms sleep each round give background threads and posted work time; a
            // condition that turns true after 30 ms ends the loop after about three rounds.
            idle();
            SystemClock.sleep(10);
        }
    }

    /** The next command the TV received, within 10 s. */
    private String tvGot() throws InterruptedException {
        // Successive calls expect successive commands in the order sent, e.g. playpause, then
        // forward, then backward in controlsReachTv.
        waitFor("the TV", () -> !tv.received.isEmpty());
        return tv.nextItem().getFileName();
    }

    /**
     * The cast to T is unchecked; with erasure, a wrong expected type fails with
     * ClassCastException at the caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T onScreen(HomeActivity home) {
        // Called first so the fragment change a click just started is in place before the lookup
        // in frame_layout.
        idle();
        return (T) home.getFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /** The remote section (FindTvFragment) and one of its buttons. */
    private static <T extends Fragment> T remotePage(HomeActivity home, int button) {
        // Opens the remote section before the inner button exists to be found.
        home.findViewById(R.id.rc_btn).performClick();
        // Lets the section's fragment show before its button is looked up; without it
        // findViewById(button) could return null.
        onScreen(home);
        home.findViewById(button).performClick();
        return onScreen(home);
    }

    /**
     * A ListView has no child rows until measured and laid out, so it is laid out at 800 by 1600
     * before a row is read.
     */
    private static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        // Children are indexed from the first visible row: position 3 with first visible 2 gives
        // child 1.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void tap(ListView list, int position) {
        // Goes through the list's OnItemClickListener with the row view and adapter id, as a user
        // tap would.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        idle();
    }

    private static void longPress(ListView list, int position) {
        // Calls the long-click listener directly, with no press timing; a list without that
        // listener throws NullPointerException here.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, list.getAdapter().getItemId(position));
        idle();
    }

    private static String titleOf(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.title_tv)).getText().toString();
    }

    /** The text the stand-in player shows inside the given frame. */
    private static String playerText(View frame) {
        // Reads the frame's first child as a TextView; an empty frame gives "", so contains()
        // checks fail instead of throwing.
        View label = ((ViewGroup) frame).getChildAt(0);
        return label == null ? "" : ((TextView) label).getText().toString();
    }

    /**
     * setQuery with submit true fires the search view's submit, as pressing search on the keyboard
     * would.
     */
    private static void typed(HomeActivity home, String query) {
        ((SearchView) ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, true);
    }

    /** The voice menu item, answered by a recognizer that heard the words. */
    private void spoken(HomeActivity home, String words) {
        // Registers a resolver for the speech intent so the app finds an activity to handle it;
        // then the voice menu item is run.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), new ResolveInfo());
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search_voice, 0);
        // Answers the intent the voice item started with RESULT_OK and one heard phrase;
        // putStringArrayListExtra needs an ArrayList, hence the copy of the singleton list.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList(words))));
    }

    /**
     * Writes a history list as the app stores it: a JSON array of objects with videoId, title,
     * published_on and icon_url, first id first.
     */
    private void putHistory(String key, String... ids) {
        JSONArray history = new JSONArray();
        for (String id : ids)
            history.put(new org.json.JSONObject(Collections.singletonMap("videoId", id)));
        // put() throws the checked JSONException, so the loop is wrapped and any failure is
        // rethrown unchecked.
        try {
            for (int i = 0; i < history.length(); i++)
                history.getJSONObject(i).put("title", "Video " + ids[i]).put("published_on", "2016-01-0" + (i + 1) + "T00:00:00Z")
                        .put("icon_url", api.baseUrl() + "none.png");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Stored as a JSON string under the given key, read back by stored() and by the app.
        prefs.edit().putString(key, history.toString()).commit();
    }

    /**
     * Inserts one create_playlist row and one playlist_item row per video id, and returns the new
     * list's row id; with no ids it makes an empty playlist.
     */
    private long playlist(String name, String... videoIds) {
        ContentValues list = new ContentValues();
        list.put("playlist_name", name);
        list.put("created_datetime", "Jan 1, 2017");
        long id = db.insert("create_playlist", null, list);
        for (String videoId : videoIds) {
            ContentValues item = new ContentValues();
            item.put("videoId", videoId);
            item.put("title", "Saved " + videoId);
            item.put("published_on", "2015-05-05T00:00:00Z");
            // Each item carries both the list name and the list id, so tests can count by either.
            item.put("playlist_name", name);
            item.put("playlist_id", id);
            db.insert("playlist_item", null, item);
        }
        return id;
    }

    /**
     * Returns the first column of the first row; every query passed is a count(*), which always
     * yields one row.
     */
    private int count(String sql, String... args) {
        Cursor c = db.rawQuery(sql, args);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /**
     * A missing key reads as "[]", so stored() gives an empty array rather than throwing.
     */
    private static JSONArray stored(SharedPreferences prefs, String key) throws Exception {
        return new JSONArray(prefs.getString(key, "[]"));
    }

    // ---- issue 6: YouTube on the TV from the phone

    @Test
    public void remoteYoutube_spokenSearchListsCatalogueMatchesWithThumbnailsAndKeepsQuery() throws Exception {
        HomeActivity home = home();
        // Opens the remote section's YouTube page; results go to the TV from here.
        RemoteControlFragment page = remotePage(home, R.id.Ryoutube);
        spoken(home, "funny cats");
        ListView list = (ListView) page.getView().findViewById(R.id.result_lv);
        // Two catalogue entries match "funny cats", so the adapter count reaching 2 means the
        // search finished.
        waitFor("results", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Funny cats compilation", titleOf(list, 0));
        assertEquals("Kitten learns to jump", titleOf(list, 1));
        // The spoken query is kept under last_search_remote when dont_save_search is not set.
        assertEquals("funny cats", prefs.getString(app.getString(R.string.last_search_remote), null));
        ImageView thumb = (ImageView) row(list, 0).findViewById(R.id.icon_imgv);
        // Thumbnails load in the background, so this waits until the row's image holds a bitmap
        // 120 wide.
        waitFor("thumbnail", () -> thumb.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 120);
    }

    /**
     * Tapping a result sends its id, shows its title, and records it first in the remote history;
     * the page's controls and share then act on that video.
     */
    @Test
    public void remoteYoutube_tapSendsIdAndControlsShareGoToTheTv() throws Exception {
        HomeActivity home = home();
        RemoteControlFragment page = remotePage(home, R.id.Ryoutube);
        typed(home, "guitar");
        ListView list = (ListView) page.getView().findViewById(R.id.result_lv);
        waitFor("results", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        tap(list, 0);
        assertEquals("guitar00001", tvGot());
        assertEquals("Guitar lesson for beginners", page.titleText.getText().toString());
        assertEquals("guitar00001", stored(prefs, app.getString(R.string.search_history)).getJSONObject(0).getString("videoId"));

        View root = page.getView();
        // Volume 35 is sent as part of the command asserted in controlsReachTv.
        controlsReachTv(root, 35);

        root.findViewById(R.id.share_btn).performClick();
        // The share button starts an intent whose EXTRA_TEXT is the short link built from the
        // tapped video's id.
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals("https://youtu.be/guitar00001", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * A long press also sends the video to the TV and shows VideoOptionsDialog; the playlist
     * button both adds to an existing list and creates a new one.
     */
    @Test
    public void remoteYoutube_longPressOpensOptionsAndPlaylistButtonCreatesPlaylist() throws Exception {
        // Seeded before the page opens so the playlist dialog lists Sky at row 0.
        playlist("Sky");
        HomeActivity home = home();
        RemoteControlFragment page = remotePage(home, R.id.Ryoutube);
        typed(home, "moon");
        ListView list = (ListView) page.getView().findViewById(R.id.result_lv);
        waitFor("results", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        longPress(list, 0);
        assertEquals("space000001", tvGot());
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options instanceof VideoOptionsDialog);
        options.findViewById(R.id.option_share).performClick();
        assertEquals("https://youtu.be/space000001", shadowOf(home).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        page.getView().findViewById(R.id.playlist_btn).performClick();
        // Picking row 0 of the playlist dialog adds the current video to Sky.
        tap((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listviewitem), 0);
        assertEquals(1, count("SELECT count(*) FROM playlist_item WHERE playlist_name = 'Sky' AND videoId = 'space000001'"));
        page.getView().findViewById(R.id.playlist_btn).performClick();
        // The create button in the playlist dialog opens a second dialog for a new list's name.
        ShadowDialog.getLatestDialog().findViewById(R.id.createPlaybtn).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.edittext)).setText("Space");
        create.findViewById(R.id.save_btn).performClick();
        // The join on playlist_id checks that the item is linked to the new list's row id, not
        // only its name.
        assertEquals(1, count("SELECT count(*) FROM playlist_item i JOIN create_playlist p ON i.playlist_id = p._id"
                + " WHERE p.playlist_name = 'Space' AND i.videoId = 'space000001'"));
    }

    /**
     * History rows open the same controls as search results; the delete menu item removes the
     * whole history key after confirmation.
     */
    @Test
    public void remoteHistory_listsSentVideosAndTapControlsShareClearWork() throws Exception {
        putHistory(app.getString(R.string.search_history), "hist0000001", "hist0000002");
        playlist("Fav");
        HomeActivity home = home();
        HistoryRemoteFragment page = remotePage(home, R.id.Rhistory);
        // Rows load as the page is created, so the count needs no wait.
        ListView list = page.resultList;
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the second entry written, hist0000002.
        tap(list, 1);
        assertEquals("hist0000002", tvGot());
        View root = page.getView();
        // Volume 20 here, 35 in the search test, so each test's volume command is told apart.
        controlsReachTv(root, 20);
        root.findViewById(R.id.playlist_btn).performClick();
        tap((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listviewitem), 0);
        assertEquals(1, count("SELECT count(*) FROM playlist_item WHERE playlist_name = 'Fav' AND videoId = 'hist0000002'"));
        page.getView().findViewById(R.id.share_btn).performClick();
        assertEquals("https://youtu.be/hist0000002", shadowOf(home).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        longPress(list, 0);
        assertEquals("hist0000001", tvGot());
        assertTrue(ShadowDialog.getLatestDialog() instanceof HistoryItemOptionsDialog);
        // Dismissed so the next latest dialog is the delete confirmation.
        ShadowDialog.getLatestDialog().dismiss();

        page.onOptionsItemSelected(new RoboMenuItem(R.id.delete_history_btn));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming removes the key itself, not just its entries.
        assertFalse(prefs.contains(app.getString(R.string.search_history)));
    }

    /**
     * The remote favourites page lists playlists, deletes one by long press, and opens one as a
     * list of its videos; PlayListActivity returns the picked list's id.
     */
    @Test
    public void remoteFavorite_listsPlaylistsOpensOneRemotelyAndDeletes_pickerReturnsListId() throws Exception {
        // Built before any playlist exists, so the empty-state text is visible.
        assertEquals(View.VISIBLE, Robolectric.buildActivity(PlayListActivity.class).setup().get().findViewById(R.id.NoFavorites_tv).getVisibility());
        long id = playlist("Cats", "cat0000001", "cat0000002");
        playlist("Empty");
        HomeActivity home = home();
        RemotePlaylistFragment page = remotePage(home, R.id.Rfavorites);
        ListView list = (ListView) page.getView().findViewById(R.id.list);
        assertEquals("Cats", ((TextView) row(list, 0).findViewById(R.id.playlistname)).getText().toString());

        // Row 1 is Empty; deleting it leaves one create_playlist row.
        longPress(list, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
        assertEquals(1, count("SELECT count(*) FROM create_playlist"));

        tap(list, 0);
        RemoteControlFragment remote = onScreen(home);
        // The list id reaches the opened fragment as a string argument.
        assertEquals(String.valueOf(id), remote.getArguments().getString("listId"));
        ListView items = (ListView) remote.getView().findViewById(R.id.result_lv);
        assertEquals(2, items.getAdapter().getCount());
        tap(items, 1);
        assertEquals("cat0000002", tvGot());

        PlayListActivity picker = Robolectric.buildActivity(PlayListActivity.class).setup().get();
        assertEquals(View.GONE, picker.findViewById(R.id.NoFavorites_tv).getVisibility());
        ListView pickerList = (ListView) picker.findViewById(R.id.list);
        // Tapping the only row finishes the picker with RESULT_OK and the id as an int extra;
        // assertEquals compares it widened to long.
        tap(pickerList, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(id, shadowOf(picker).getResultIntent().getIntExtra("listId", -1));
        long later = playlist("Later"); // a playlist deleted in the picker leaves the rows below it right
        picker = Robolectric.buildActivity(PlayListActivity.class).setup().get();
        pickerList = (ListView) picker.findViewById(R.id.list);
        // Rows are Cats then Later; deleting row 0 must shift Later up so a tap on row 0 returns
        // Later's id, not Cats'.
        longPress(pickerList, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
        tap(pickerList, 0);
        assertEquals(later, shadowOf(picker).getResultIntent().getIntExtra("listId", -1));
    }

    /**
     * RemoteControlActivity on its own: search and tap, key commands, a long-press dialog, context
     * items, drawer entries, a Wi-Fi broadcast, and swipes on history rows.
     */
    @Test
    public void remoteControlActivity_searchTapCommandsDrawerWifiAndHistorySwipes() throws Exception {
        putHistory(app.getString(R.string.search_history), "hist0000001", "hist0000002");
        // Stored before the activity is built, so it is read at startup.
        prefs.edit().putInt(app.getString(R.string.remote_user_manual), 2).commit();
        RequestQueueManager.initialize(app);
        RequestQueueManager.getQueue().stop(); // search's extra request to the real API never leaves this machine
        ActivityController<RemoteControlActivity> controller = Robolectric.buildActivity(RemoteControlActivity.class).setup();
        RemoteControlActivity remote = controller.get();
        idle();
        assertEquals("Remote Control", remote.getSupportActionBar().getTitle());
        // This activity's search view sits in the support action bar, not R.id.toolbar as in
        // HomeActivity.
        SearchView search = (SearchView) ((Toolbar) remote.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("guitar", true);
        ListView list = (ListView) remote.findViewById(R.id.result_lv);
        waitFor("results", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        tap(list, 0);
        assertEquals("guitar00001", tvGot());
        remote.findViewById(R.id.play_btn).performClick();
        // Unlike the fragments' playpause, forward and backward, this activity sends space, Right
        // and Left.
        assertEquals("space", tvGot());
        remote.findViewById(R.id.forward_btn).performClick();
        assertEquals("Right", tvGot());
        remote.findViewById(R.id.backward_btn).performClick();
        assertEquals("Left", tvGot());
        ((SeekBar) remote.findViewById(R.id.volume_seekbar)).setProgress(40);
        // Here setProgress alone sends the level, with no stop-tracking call as controlsReachTv
        // needs.
        assertEquals("40", tvGot());
        longPress(list, 0); // the options stay up over the remote
        assertEquals("guitar00001", tvGot());
        assertTrue(ShadowDialog.getLatestDialog() instanceof VideoOptionsDialog && ShadowDialog.getLatestDialog().isShowing());
        // The dialog shows over the activity, which is not finishing.
        assertFalse(remote.isFinishing());
        // Context items are chosen by title; share and playlist act on the long-pressed video.
        remote.onContextItemSelected(new RoboMenuItem().setTitle("share"));
        assertEquals("https://youtu.be/guitar00001", shadowOf(remote).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        remote.onContextItemSelected(new RoboMenuItem().setTitle("playlist"));
        Dialog saveTo = ShadowDialog.getLatestDialog();
        assertTrue(saveTo.isShowing());
        ((EditText) saveTo.findViewById(R.id.edittext)).setText("Guitar");
        saveTo.findViewById(R.id.save_btn).performClick();
        assertEquals(1, count("SELECT count(*) FROM playlist_item WHERE playlist_name = 'Guitar' AND videoId = 'guitar00001'"));

        ListView drawer = (ListView) remote.findViewById(R.id.left_drawer);
        // Drawer row 4 opens HomeActivity, which shows the remote history page; row 3 opens
        // PlayListActivity.
        drawer.performItemClick(null, 4, 4);
        Intent history = shadowOf(remote).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), history.getComponent().getClassName());
        assertTrue(onScreen(home(history)) instanceof HistoryRemoteFragment);
        drawer.performItemClick(null, 3, 3);
        assertEquals(PlayListActivity.class.getName(), shadowOf(remote).getNextStartedActivity().getComponent().getClassName());

        remote.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        idle();
        assertEquals("Wi-Fi is off: the TV can't be reached", ShadowToast.getTextOfLatestToast());

        search.setQuery("", false);
        search.setIconified(true); // closing the search lists the history: the tapped video, then the two
        // Row 1 of the listed history [guitar00001, hist0000001, hist0000002] is hist0000001; y is
        // 5 px inside it.
        int y = row(list, 1).getTop() + 5;
        // A rightward swipe on a row opens a save-to-playlist dialog for that row's video.
        swipe(list, 10, y, 300, y);
        Dialog save = ShadowDialog.getLatestDialog();
        // Gives a tap, if the swipe had been taken as one, time to reach history before it is
        // checked.
        SystemClock.sleep(500);
        idle();
        assertEquals("guitar00001", stored(prefs, app.getString(R.string.search_history)).getJSONObject(0).getString("videoId")); // the swipe was no tap
        ((EditText) save.findViewById(R.id.edittext)).setText("Later");
        save.findViewById(R.id.save_btn).performClick();
        assertEquals(1, count("SELECT count(*) FROM playlist_item WHERE playlist_name = 'Later' AND videoId = 'hist0000001'"));
        // A leftward swipe asks to delete the row; confirming leaves [guitar00001, hist0000002].
        swipe(list, 300, y, 10, y);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        JSONArray left = stored(prefs, app.getString(R.string.search_history));
        assertEquals(2, left.length());
        assertEquals("hist0000002", left.getJSONObject(1).getString("videoId"));
        // Start and end at the same point, so it counts as a tap on row 1, now hist0000002.
        swipe(list, 10, y, 10, y); // a tap still plays the row
        assertEquals("hist0000002", tvGot());

        tv.server.close(); // with no TV listening, a command gives up while the remote is shown
        remote.findViewById(R.id.play_btn).performClick();
        CountDownLatch after = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one after another, so the latch drops only after the work
        // queued there before it has ended; await allows 5 s.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(after::countDown);
        boolean ended = after.await(5, TimeUnit.SECONDS);
        // Paused and stopped before the assertion, so the activity leaves the screen whether or
        // not the wait succeeded.
        controller.pause().stop();
        assertTrue(ended);
    }

    // ---- issue 7: YouTube on the phone

    @Test
    public void localYoutube_typedSearchTapPlaysOnPhoneKeepsLocalHistory_listIdListsPlaylist() throws Exception {
        // The phone's YouTube page plays a tapped result in its own player, keeps a separate
        // searchlocalhistory, sends nothing to the TV, and lists a playlist opened by id.
        HomeActivity home = home();
        home.findViewById(R.id.Lyoutube).performClick();
        LocalYoutubeFragment page = onScreen(home);
        typed(home, "pasta");
        ListView list = page.resultListView;
        waitFor("results", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The player is created in the background, so the tap waits for it before loading a video.
        waitFor("player", () -> page.player != null);
        tap(list, 0);
        assertTrue(playerText(page.getView().findViewById(R.id.youtube_frame)).contains("cook0000001"));
        assertEquals("cook0000001", stored(prefs, "searchlocalhistory").getJSONObject(0).getString("videoId"));
        // Nothing playing on the phone reaches the TV.
        assertTrue(tv.received.isEmpty());
        spoken(home, "funny cats");
        waitFor("spoken results", () -> list.getAdapter().getCount() == 2);

        long id = playlist("Dinner", "cook0000001", "cook0000002");
        // The id is cast to int as openPlaylist takes; the page then lists the playlist's two
        // saved items by their stored titles.
        home.openPlaylist((int) id, 1);
        LocalYoutubeFragment opened = onScreen(home);
        assertEquals(2, opened.resultListView.getAdapter().getCount());
        assertEquals("Saved cook0000002", titleOf(opened.resultListView, 1));
    }

    @Test
    public void localHistory_tapPlaysPausingMusic_fullscreenGoesOn_longPressAndMenuDelete() throws Exception {
        // A tap on the phone's history plays the video and has the page bind LocalMusicService and
        // start it with the stopforeground action; fullscreen keeps the video and time; deletion
        // works per row and for the whole list.
        putHistory("searchlocalhistory", "loc00000001", "loc00000002", "loc00000003");
        LocalMusicService music = Robolectric.buildService(LocalMusicService.class).create().get();
        // Binding LocalMusicService in the app receives this service's binder, so the page talks
        // to a real instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocalMusicService.class), music.onBind(null));
        // Music state is stored before the page opens, so it reads it on startup.
        app.getSharedPreferences("Music_details", Context.MODE_PRIVATE).edit().putInt("Music_State", 1).commit();
        HomeActivity home = home();
        home.findViewById(R.id.Lhistory).performClick();
        LocalHistoryFragment page = onScreen(home);
        // The item listener is set once the player is ready, so this waits for it before tapping.
        waitFor("player ready", () -> page.resultList.getOnItemClickListener() != null);
        tap(page.resultList, 1);
        assertTrue(playerText(page.youtubeFrame).contains("loc00000002"));
        assertTrue(page.bound);
        Intent service;
        // Walks started services in order until one carries the stopforeground action; null means
        // none did.
        do
            service = shadowOf(app).getNextStartedService();
        while (service != null && !"com.valbebex.youtubetvandremotecontrol.stopforeground".equals(service.getAction()));
        assertNotNull("music paused", service);

        // Going fullscreen swaps in FullscreenVideoFragment, which picks up the video id and time
        // from youtubevideo and youtubetime.
        page.youtubePlayer.setFullscreen(true);
        FullscreenVideoFragment full = onScreen(home);
        waitFor("fullscreen", () -> full.player != null);
        assertTrue(playerText(full.getView()).contains("loc00000002"));
        assertEquals("loc00000002", prefs.getString("youtubevideo", null));
        // The fullscreen player resumes at or after the saved time.
        assertTrue(full.player.getCurrentTimeMillis() >= prefs.getInt("youtubetime", -1));

        // A fresh LocalHistoryFragment replaces fullscreen, so the rows are read again from stored
        // history.
        home.getFragmentManager().beginTransaction().replace(R.id.frame_layout, new LocalHistoryFragment()).commit();
        LocalHistoryFragment again = onScreen(home);
        longPress(again.resultList, 0);
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options instanceof LocalVideoContextDialog);
        options.findViewById(R.id.option_delete).performClick();
        // Deleting one row updates both the stored JSON and the adapter: 3 entries become 2.
        assertEquals(2, stored(prefs, "searchlocalhistory").length());
        assertEquals(2, again.resultList.getAdapter().getCount());

        again.onOptionsItemSelected(new RoboMenuItem(R.id.delete_history_btn));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(prefs.contains("searchlocalhistory"));
    }

    @Test
    public void localFavorite_listsPlaylistsOpensOneLocallyAndRenames() throws Exception {
        long id = playlist("Music", "guitar00001");
        HomeActivity home = home();
        home.findViewById(R.id.Lfavorites).performClick();
        LocalPlaylistFragment page = onScreen(home);
        ListView list = (ListView) page.getView().findViewById(R.id.list);
        assertEquals("Music", ((TextView) row(list, 0).findViewById(R.id.playlistname)).getText().toString());

        longPress(list, 0);
        // Rename opens its own dialog, so idle() lets it show before the latest dialog is read.
        ShadowDialog.getLatestDialog().findViewById(R.id.rename_btn).performClick();
        idle();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.list_et)).setText("Lessons");
        rename.findViewById(R.id.positive_btn).performClick();
        assertEquals(1, count("SELECT count(*) FROM create_playlist WHERE playlist_name = 'Lessons'"));
        // playlist_item also stores the list name, so a rename must update those rows too.
        assertEquals(1, count("SELECT count(*) FROM playlist_item WHERE playlist_name = 'Lessons'"));

        tap(list, 0);
        LocalYoutubeFragment opened = onScreen(home);
        // As on the remote side, the list id reaches the fragment as a string argument.
        assertEquals(String.valueOf(id), opened.getArguments().getString("listId"));
        assertEquals(1, opened.resultListView.getAdapter().getCount());
    }

    // ---- rules and branches

    @Test
    public void historyRemote_everyCommandArrives_andStoppedScreenGivesUpOnNoTv() throws Exception {
        // Three back-to-back commands all reach the TV in order; with no TV and the page stopped,
        // a send task ends instead of retrying forever.
        HomeActivity home = home();
        HistoryRemoteFragment page = remotePage(home, R.id.Rhistory);
        page.sendCommand("playpause");
        page.sendCommand("forward");
        page.sendCommand("backward");
        assertEquals("playpause", tvGot());
        assertEquals("forward", tvGot());   // was dropped while stopped was never set
        assertEquals("backward", tvGot());

        tv.server.close();
        page.onStop();
        CommandSendTask task = new CommandSendTask(page, "forward");
        // execute with an empty String array; waitFor fails if the task has not finished within 10
        // s.
        task.execute(new String[0]);
        waitFor("gave up", () -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
    }

    @Test
    public void localHistory_keepsOneEntryPerVideoNewestFirstAtMost200() throws Exception {
        // Local history holds at most 200 entries, newest first, with each video at most once.
        HomeActivity home = home();
        home.findViewById(R.id.Lyoutube).performClick();
        LocalYoutubeFragment page = onScreen(home);
        String[] ids = new String[200];
        for (int i = 0; i < 200; i++)
            ids[i] = "v" + (199 - i);
        putHistory("searchlocalhistory", ids);
        // v200 goes first; with 201 entries the oldest, v0, is dropped, leaving v200, v199 down to
        // v1.
        page.addToHistory(new SearchResult("v200", "t", "2016-01-01T00:00:00Z", "u"));
        // v150 is already present, so it moves to the front and the length stays 200: v150, v200,
        // v199 down to v1.
        page.addToHistory(new SearchResult("v150", "t", "2016-01-01T00:00:00Z", "u"));
        JSONArray history = stored(prefs, "searchlocalhistory");
        assertEquals(200, history.length());
        assertEquals("v150", history.getJSONObject(0).getString("videoId"));
        assertEquals("v200", history.getJSONObject(1).getString("videoId"));
        assertEquals("v1", history.getJSONObject(199).getString("videoId"));
    }

    @Test
    public void videoOptions_addsAVideoOncePerPlaylist() {
        long a = playlist("A");
        long b = playlist("B");
        // A plain activity is enough to host the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoOptionsDialog dialog = new VideoOptionsDialog(activity, "x1", new SearchResult("x1", "X", "2016-01-01T00:00:00Z", "u"));
        dialog.addToPlaylist(db, a, "A");
        dialog.addToPlaylist(db, a, "A");
        dialog.addToPlaylist(db, b, "B");
        assertEquals("Video added to B", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("SELECT count(*) FROM playlist_item WHERE playlist_id = ?", String.valueOf(a)));
        assertEquals(1, count("SELECT count(*) FROM playlist_item WHERE playlist_id = ?", String.valueOf(b)));
    }

    @Test
    public void historyOptions_deletingTheLastEntryShowsTheEmptyLayout() throws Exception {
        putHistory(app.getString(R.string.search_history), "only0000001");
        HomeActivity home = home();
        HistoryRemoteFragment page = remotePage(home, R.id.Rhistory);
        longPress(page.resultList, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.option_delete).performClick();
        assertEquals(0, stored(prefs, app.getString(R.string.search_history)).length());
        assertEquals(View.GONE, page.resultList.getVisibility());
        assertEquals(View.VISIBLE, page.resultLayout.getVisibility());
        assertEquals("No item in History", ((TextView) page.getView().findViewById(R.id.empt_hist)).getText().toString());
    }

    @Test
    public void search_failingApiShowsOfflineFrame_andQueryIsNotKeptWhenSettingsSaySo() throws Exception {
        prefs.edit().putBoolean(app.getString(R.string.dont_save_search), true).commit();
        // Stopped before the page opens, so every search it makes fails.
        api.stop();
        HomeActivity home = home();
        RemoteControlFragment page = remotePage(home, R.id.Ryoutube);
        page.searchVideo("cats");
        View offline = page.getView().findViewById(R.id.offline_framelayout);
        waitFor("offline", () -> offline.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.getView().findViewById(R.id.loadingFrame).getVisibility());
        assertFalse(prefs.contains(app.getString(R.string.last_search_remote)));
    }

    /** The page's play/pause, forward and backward buttons and its volume bar reach the TV. */
    private void controlsReachTv(View root, int volumeLevel) throws Exception {
        // Each control sends its own command, checked in order through tvGot().
        root.findViewById(R.id.play_btn).performClick();
        assertEquals("playpause", tvGot());
        root.findViewById(R.id.forward_btn).performClick();
        assertEquals("forward", tvGot());
        root.findViewById(R.id.backward_btn).performClick();
        assertEquals("backward", tvGot());
        SeekBar volume = (SeekBar) root.findViewById(R.id.volume_seekbar);
        volume.setProgress(volumeLevel);
        // setProgress does not end a touch, so the stop-tracking callback is run by hand from the
        // private listener field; the page sends the volume only then, as the asserted prefix plus
        // the level.
        ReflectionHelpers.<SeekBar.OnSeekBarChangeListener>getField(volume, "mOnSeekBarChangeListener").onStopTrackingTouch(volume);
        assertEquals("valume:" + volumeLevel, tvGot());
    }
}
