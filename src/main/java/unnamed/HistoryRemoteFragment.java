/*
 * Builds the history remote screen: a list of previously searched videos read from shared
 * preferences as JSON, plus playback, volume, share and playlist controls that send commands to
 * the TV. Most fields are package-private because separate listener classes, each given this
 * fragment, read and write them. A long press sets selectedResult and videoId, the playlist button
 * sets cursor and playlistAdapter, and CommandSendTask uses connection, outputStream and stopped.
 * The playlist database is opened in onCreateView, where the listeners that use it are also
 * created.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valbebex.youtubetvandremotecontrol.HomeActivity;
import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.YouTvApp;
import com.valbebex.youtubetvandremotecontrol.bean.SearchResult;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;

public class HistoryRemoteFragment extends Fragment {
	HomeActivity activity;
	private SeekBar volumeSeekBar;
	private Button playButton;
	private Button backwardButton;
	private Button forwardButton;
	private Button shareButton;
	TextView titleView;
	ImageView thumbnailView;
	/**
	 * A one-element array; HistoryItemLongClickListener writes the long-pressed position into slot
	 * 0.
	 */
	final int[] selectedPosition = new int[1];
	ListView resultList;
	SearchResultAdapter resultAdapter;
	SearchResult selectedResult;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	String searchHistory;
	private TextView emptyView;
	ImageLoader imageLoader;
	View rootView;
	LinearLayout resultLayout;
	private TextView emptyHistoryView;
	TextView emptyHistoryText;
	String videoId;
	private Tracker tracker;

	/**
	 * Shared by CommandSendTask instances: a task reuses these when they are set, otherwise opens
	 * them, and clears them after a send or a failure.
	 */
	ObjectOutputStream outputStream;
	SocketConnection connection;
	/**
	 * Cursor over all create_playlist rows that backs playlistAdapter. It is replaced each time
	 * the playlist chooser opens or an item is added to an existing playlist.
	 */
	Cursor cursor;

	PlaylistCursorAdapter playlistAdapter;
	SQLiteDatabase database;
	private PlaylistDatabaseHelper dbHelper;
	private Button playlistButton;
	/**
	 * Read by CommandSendTask: until this is set (in onStop; cleared in onResume), a failed send
	 * loops and tries again instead of giving up, unless the TV can't be reached.
	 */
	boolean stopped;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.activity_remote_history,
				container, false);
		setHasOptionsMenu(true);
		activity = (HomeActivity) getActivity();
		activity.getSupportActionBar().setTitle("History");
		preferences = activity.getSharedPreferences(getResources().getString(R.string.pref_name), Context.MODE_PRIVATE);

		// tracker
		tracker = ((YouTvApp) activity.getApplication())
				.getTracker(AnalyticsTrackerId.APP_TRACKER);

		editor = preferences.edit();
		
		
		//database
		dbHelper = new PlaylistDatabaseHelper(getActivity());
		database = dbHelper.getWritableDatabase();
		
		

		// volume seek bar
		volumeSeekBar = (SeekBar) rootView.findViewById(R.id.volume_seekbar);
		titleView = (TextView) rootView.findViewById(R.id.title_marq);
		thumbnailView = (ImageView) rootView.findViewById(R.id.play_img);
		resultList = (ListView) rootView.findViewById(R.id.result_lv);

		// Get search history from shared preference
		searchHistory = preferences.getString(getResources().getString(R.string.search_history), "");
		Log.i("his", searchHistory);

		// Check whether search history is empty or not
		if (!TextUtils.isEmpty(searchHistory)) {
			ArrayList<SearchResult> historyResultList = parseHistory(searchHistory);
			resultAdapter = new SearchResultAdapter(getActivity(),
					historyResultList);
			// resultLayout is looked up only in this branch, so it stays null when the history is
			// empty.
			resultLayout = (LinearLayout) rootView
					.findViewById(R.id.linearlayout_result);
			resultLayout.setVisibility(View.GONE);
			resultList.setVisibility(View.VISIBLE);
			resultList.setAdapter(resultAdapter);
			// set heading
			activity.getSupportActionBar().setTitle("History");

			// Add item click listener to search history list view
			resultList
					.setOnItemClickListener(new HistoryItemClickListener(this));

		} else {
			Log.i("history", "no item in history");
			emptyView = (TextView) rootView.findViewById(R.id.empt_hist);
			emptyView.setText("No item in History");
		}

		// Add-to-playlist button in remote screen
		playlistButton = (Button)rootView.findViewById(R.id.playlist_btn);
		playlistButton.setOnClickListener(new PlaylistButtonClickListener(this));
		resultList.setOnItemLongClickListener(new HistoryItemLongClickListener(this));
		
		//share button in remote screen
		shareButton = (Button)rootView.findViewById(R.id.share_btn);
		shareButton.setOnClickListener(new ShareClickListener(this));



		// set volume
		volumeSeekBar.setProgress(100);
		// The red tint is multiplied over the bar's drawable. setProgress(100) runs before the
		// listener below is attached, so it sends no volume command.
		volumeSeekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff0000"),android.graphics.PorterDuff.Mode.MULTIPLY));
		volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));

		playButton = (Button) rootView.findViewById(R.id.play_btn);
		playButton.setOnClickListener(new PlayPauseClickListener(this));

		forwardButton = (Button) rootView.findViewById(R.id.forward_btn);
		forwardButton.setOnClickListener(new ForwardClickListener(this));

		backwardButton = (Button) rootView.findViewById(R.id.backward_btn);
		backwardButton.setOnClickListener(new BackwardClickListener(this));

		return rootView;

	}

	// parse search items
	final ArrayList<SearchResult> parseHistory(String historyString) {
		// Expects a JSON array of objects, each with string fields videoId, title, published_on
		// and icon_url. Any exception ends parsing and keeps what was already read. For example,
		// if the third object lacks title, the list holds the first two. Text that is not a JSON
		// array gives an empty list.
		ArrayList<SearchResult> resultList = new ArrayList<SearchResult>();
		try {
			JSONArray historyResults = new JSONArray(historyString);
			for (int i = 0; i < historyResults.length(); i++) {
				SearchResult searchResult = new SearchResult(
						historyResults.getJSONObject(i).getString("videoId"),
						historyResults.getJSONObject(i).getString("title"),
						historyResults.getJSONObject(i).getString(
								"published_on"),
						historyResults.getJSONObject(i)
								.getString("icon_url"));
				resultList.add(searchResult);
			}
		} catch (Exception e) {
		}
		return resultList;
	}

	// send a remote command to the TV
	public void sendCommand(String command) {
		// A new task is made for each command because an AsyncTask instance runs only once.
		// execute queues it on AsyncTask's default serial executor, so commands go out in call
		// order. The empty array is not read by the task.
		new CommandSendTask(this, command).execute(new String[0]);
	}

	

	@Override
	public void onResume() {
		super.onResume();
		stopped = false;
		((HomeActivity) getActivity()).updateTitleForPage(9);
	}

	@Override
	public void onStop() {
		super.onStop();
		stopped = true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The database opened with this view closes with it.
		dbHelper.close();
	}

	// delete history
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.local_remote_deletemenu, menu);

		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.delete_history_btn) {

			// Reads the stored history again instead of using the field, so the check sees the
			// preference as it is now.
			searchHistory = preferences.getString(getResources().getString(R.string.search_history), "");
			// An empty history only updates the empty-list text; no confirmation dialog is shown.
			if(searchHistory.isEmpty())
			{
				emptyHistoryView=(TextView)rootView.findViewById(R.id.empt_hist);
				emptyHistoryView.setText("No item in History");
				
			}
			else
			{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Warning!");
			builder.setMessage("Are you sure to delete history?");
			builder.setPositiveButton("YES", new ClearHistoryConfirmListener(this));
			builder.setNegativeButton("NO", new ClearHistoryCancelListener(this));
			builder.show();
			}
			// Returning true marks the menu item as handled so it is not passed on.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Category and action are resource strings passed in by the listeners. Each call sends one
	 * event hit to the application's tracker.
	 */
	final void sendAnalyticsEvent(String category, String action) {
		// Send an analytics event.
		tracker.send(new HitBuilders.EventBuilder().setCategory(category)
				.setAction(action).build());
	}
}
