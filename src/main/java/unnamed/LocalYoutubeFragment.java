/*
 * Builds the on-phone YouTube page: a result list filled from a saved playlist in the local
 * database or by a search task, and an embedded player fragment that delivers its player through
 * the OnInitializedListener callbacks. A tap plays the result and, unless history saving is off,
 * moves it to the head of a JSON list kept in shared preferences. A long press opens the video
 * options dialog. Since the player initializes asynchronously, play keeps the id in pendingVideoId
 * until onInitializationSuccess hands it back. When no playlist argument is given, the stored last
 * query is searched again on each view creation.
 */
package unnamed;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valbebex.youtubetvandremotecontrol.HomeActivity;
import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.bean.SearchResult;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Local YouTube page: searches (or opens a playlist given as "listId"), plays a tapped result in
 * the page's own player and keeps it in the local history ("searchlocalhistory"). The phone-only
 * twin of RemoteControlFragment.
 */
public class LocalYoutubeFragment extends Fragment implements YouTubePlayer.OnInitializedListener {

    HomeActivity activity;
    SharedPreferences prefs;
    ListView resultListView;
    SearchResultAdapter resultAdapter;
    FrameLayout loadingFrame, offlineFrame;
    LinearLayout resultLayout;
    TextView titleText;
    /**
     * Opened writable on each view creation and read by openPlaylistArgs for playlist rows and
     * names.
     */
    SQLiteDatabase database;
    /**
     * Null until onInitializationSuccess runs; play checks it to choose between loading now and
     * deferring.
     */
    YouTubePlayer player;
    /** Tapped before the player was ready; loaded once it is. */
    String pendingVideoId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_local_youtube, container, false);
        activity = (HomeActivity) getActivity();
        prefs = activity.getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
        database = new PlaylistDatabaseHelper(activity).getWritableDatabase();

        resultListView = (ListView) rootView.findViewById(R.id.result_lv);
        loadingFrame = (FrameLayout) rootView.findViewById(R.id.loadingFrame);
        offlineFrame = (FrameLayout) rootView.findViewById(R.id.offline_framelayout);
        resultLayout = (LinearLayout) rootView.findViewById(R.id.linearlayout_result);
        titleText = (TextView) rootView.findViewById(R.id.title_marq);
        // Starts with no results; openPlaylistArgs sets its results directly, and each search task
        // is handed it.
        resultAdapter = new SearchResultAdapter(activity, null);

        // The player lives in a child fragment placed in youtube_frame; initialize reports back to
        // this fragment through onInitializationSuccess or onInitializationFailure.
        YouTubePlayerFragment playerFragment = new YouTubePlayerFragment();
        playerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
        getChildFragmentManager().beginTransaction().replace(R.id.youtube_frame, playerFragment).commit();

        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes the adapter's current result list.
                SearchResult result = resultAdapter.getResults().get(position);
                titleText.setText(result.getTitle());
                play(result.getVideoId());
                // Playback happens either way; only the history write depends on the
                // dont_save_history setting.
                if (!prefs.getBoolean(getString(R.string.dont_save_history), false))
                    addToHistory(result);
            }
        });
        resultListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                SearchResult result = resultAdapter.getResults().get(position);
                // Returning true consumes the long press, so the short click handler does not also
                // play the video.
                new VideoOptionsDialog(getActivity(), result.getVideoId(), result).show();
                return true;
            }
        });

        // openPlaylistArgs is evaluated first and short-circuits the condition, so a playlist
        // argument suppresses the repeated search; an empty stored value means there was no
        // earlier search, and the list stays empty.
        String lastSearch = prefs.getString(getString(R.string.last_search_local), "");
        if (!openPlaylistArgs() && !lastSearch.isEmpty())
            searchVideo(lastSearch);
        return rootView;
    }

    void play(String videoId) {
        // Before the player exists, the id is only remembered; a second tap during loading
        // overwrites it, so the latest id is the one played once the player is ready.
        if (player == null) {
            pendingVideoId = videoId;
            return;
        }
        player.loadVideo(videoId);
        player.play();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean restored) {
        // Plays the id tapped while the player was still initializing, if there was one.
        player = youTubePlayer;
        if (pendingVideoId != null)
            play(pendingVideoId);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Failure is only logged; player stays null, so later taps only overwrite pendingVideoId.
        Log.e("LocalYoutubeFragment", "player: " + result);
    }

    /** Keeps the query as the last local search unless the settings say not to, then searches. */
    public void searchVideo(String searchString) {
        // commit writes the query synchronously, before the search starts.
        if (!prefs.getBoolean(getString(R.string.dont_save_search), false))
            prefs.edit().putString(getString(R.string.last_search_local), searchString).commit();
        // This is the same view switch that openPlaylistArgs makes: the other result layout is
        // hidden and the list is shown.
        resultLayout.setVisibility(View.GONE);
        resultListView.setVisibility(View.VISIBLE);
        // A new task is created for each search and given the list, the adapter, and the loading
        // and offline frames.
        new VideoSearchTask(activity, resultListView, resultAdapter, loadingFrame, offlineFrame).execute(searchString);
        // The action bar title shows the query.
        activity.getSupportActionBar().setTitle(searchString);
    }

    /** Lists the playlist named by the "listId" argument; false when there is none. */
    boolean openPlaylistArgs() {
        Bundle bundle = getArguments();
        // A missing bundle, a missing listId, or the values "0" and "-1" all mean no playlist, and
        // the caller falls back to the last search.
        if (bundle == null || bundle.getString("listId") == null)
            return false;
        String listId = bundle.getString("listId");
        if (listId.equals("0") || listId.equals("-1"))
            return false;
        ArrayList<SearchResult> results = new ArrayList<>();
        // Each playlist_item row with a matching playlist_id becomes one SearchResult, built from
        // its videoId, title, published_on and icon_url columns in the order the query returns
        // them.
        Cursor cursor = database.query("playlist_item", null, "playlist_id = ?", new String[]{listId}, null, null, null);
        while (cursor.moveToNext())
            results.add(new SearchResult(cursor.getString(cursor.getColumnIndex("videoId")), cursor.getString(cursor.getColumnIndex("title")),
                    cursor.getString(cursor.getColumnIndex("published_on")), cursor.getString(cursor.getColumnIndex("icon_url"))));
        cursor.close();
        resultAdapter.setResults(results);
        resultLayout.setVisibility(View.GONE);
        resultListView.setVisibility(View.VISIBLE);
        // The adapter is attached here because nothing in onCreateView sets it on the list.
        resultListView.setAdapter(resultAdapter);
        // The title comes from the create_playlist row whose _id equals listId; if there is no
        // such row, the title is left unchanged.
        cursor = database.query("create_playlist", new String[]{"playlist_name"}, "_id = ?", new String[]{listId}, null, null, null);
        if (cursor.moveToFirst())
            activity.getSupportActionBar().setTitle(cursor.getString(0));
        cursor.close();
        return true;
    }

    /** Local history: newest first, one entry per video, at most 200. */
    void addToHistory(SearchResult result) {
        try {
            // A missing key reads as an empty array.
            JSONArray old = new JSONArray(prefs.getString("searchlocalhistory", "[]"));
            JSONArray history = new JSONArray();
            // The new entry is put first, so the list stays newest-first.
            history.put(new JSONObject().put("videoId", result.getVideoId()).put("title", result.getTitle())
                    .put("published_on", result.getPublished_on()).put("icon_url", result.getIcon_url()));
            // Older entries are copied after it, skipping any with the same videoId, so a replayed
            // video only moves to the front; copying stops at 200 entries. Example: with 200
            // stored entries and a new id, the result is the new entry plus the first 199 old
            // ones.
            for (int i = 0; i < old.length() && history.length() < 200; i++)
                if (!result.getVideoId().equals(old.getJSONObject(i).optString("videoId")))
                    history.put(old.getJSONObject(i));
            prefs.edit().putString("searchlocalhistory", history.toString()).apply();
        } catch (Exception e) {
            // Any JSON or preference failure is logged, and the stored history stays as it was.
            Log.e("LocalYoutubeFragment", String.valueOf(e));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 8 is this page's number for HomeActivity's title.
        activity.updateTitleForPage(8);
    }

    @Override
    public void onDestroy() {
        // The player exists only if initialization succeeded, so release is skipped otherwise.
        if (player != null)
            player.release();
        super.onDestroy();
    }
}
