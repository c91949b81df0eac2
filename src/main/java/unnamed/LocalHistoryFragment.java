/*
 * Shows the saved local search history as a video list with an embedded YouTube player. It pauses
 * local music while a video plays and can resume it when the fragment is destroyed. onCreateView
 * parses the "searchlocalhistory" JSON from the app preferences. When that history is non-empty,
 * it fills the adapter and starts player initialization, and only a successful initialization
 * installs the tap listener. A tap loads the video and, if the service is unbound, binds the music
 * service. onServiceConnected then pauses music according to Music_State in "Music_details", and
 * onDestroy resumes it only when that state is 0. Listener classes read and write the
 * package-private fields directly.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valbebex.youtubetvandremotecontrol.HomeActivity;
import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.YouTvApp;
import com.valbebex.youtubetvandremotecontrol.bean.SearchResult;
import com.valbebex.youtubetvandremotecontrol.local.music.LocalMusicService;
import com.valbebex.youtubetvandremotecontrol.local.music.NotificationService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import java.util.ArrayList;

import org.json.JSONArray;

public class LocalHistoryFragment extends Fragment implements
		ServiceConnection,// for the local music service
		YouTubePlayer.OnInitializedListener {// player call back


	HomeActivity activity;
	private Tracker tracker;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * The raw history text from the last read, refreshed by the delete menu and the confirm
	 * listener.
	 */
	String historyJson;
	ListView resultList;
	FrameLayout youtubeFrame;
	/**
	 * Set by the first tap and released in onDestroy.
	 */
	YouTubePlayer youtubePlayer;
	TextView emptyHistoryLabel;
	/**
	 * Stays null when onCreateView found no stored history.
	 */
	SearchResultAdapter resultAdapter;
	/**
	 * Kept across view recreation, so the layout is inflated only once per fragment instance.
	 */
	View rootView;
	private YouTubePlayerFragment youtubeFragment;
	private PlaylistDatabaseHelper historyDbHelper;
	private SQLiteDatabase historyDatabase;
	private ImageView playImage;
	private TextView emptyHistoryText;
	private TextView titleMarquee;
	private SharedPreferences musicPrefs;
	private SharedPreferences.Editor musicPrefsEditor;

	// music service
	LocalMusicService musicService;
	boolean bound;
	SearchResult selectedResult;
	ImageLoader imageLoader;
	String videoId;
	/**
	 * A final one-element array, so the click and long-click listeners can write the chosen index
	 * in place.
	 */
	final int selectedIndex[] = new int[1];
	/**
	 * The empty-history layout; it is looked up only in the non-empty branch, where it starts
	 * hidden.
	 */
	LinearLayout resultLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Reusing the existing root keeps its views, but the code below re-reads preferences and
		// rebuilds the adapter each time.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.activity_local_history, container, false);
		}

		setHasOptionsMenu(true);

		activity = (HomeActivity) getActivity();

		prefs = activity.getSharedPreferences(getResources().getString(R.string.pref_name), Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		musicPrefs = getActivity().getSharedPreferences("Music_details", Context.MODE_PRIVATE);
		musicPrefsEditor = musicPrefs.edit();
		YouTvApp application = (YouTvApp) activity.getApplication();
		tracker = application.getTracker(AnalyticsTrackerId.APP_TRACKER);
		historyDbHelper=new PlaylistDatabaseHelper(getActivity());
		// The writable database opened here is tied to the helper, which onDestroy closes.
		historyDatabase = historyDbHelper.getWritableDatabase();

		String searchHistory = prefs.getString("searchlocalhistory", "");
		Log.i("his", searchHistory);

		titleMarquee = (TextView) rootView.findViewById(R.id.title_marq);
		playImage = (ImageView) rootView.findViewById(R.id.play_img);
		resultList = (ListView) rootView.findViewById(R.id.result_lv);
		youtubeFrame = (FrameLayout) rootView.findViewById(R.id.youtube_frame);

		// With empty history there is no adapter and no player initialization, so no tap listener
		// is ever installed.
		if (TextUtils.isEmpty(searchHistory)) {
			Log.i("history","no iteam on history");
			emptyHistoryText = (TextView) rootView.findViewById(R.id.empt_hist);
			emptyHistoryText.setText("No Item in History");
		}else {
			ArrayList<SearchResult>  results= this.parseHistory(searchHistory);
			resultAdapter = new SearchResultAdapter(getActivity(), results);// for handling list of videos
			resultLayout = (LinearLayout) rootView.findViewById(R.id.linearlayout_result1);
			resultLayout.setVisibility(View.GONE);
			resultList.setVisibility(View.VISIBLE);
			resultList.setAdapter(resultAdapter);
			activity.getSupportActionBar().setTitle("Local History");

			// set up the YouTube player
			youtubeFragment = new YouTubePlayerFragment();
			// Initialization is asynchronous; the tap listener arrives only in
			// onInitializationSuccess.
			youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.youtube_frame, youtubeFragment);
			transaction.commit();
		}
		// for long click
		resultList.setOnItemLongClickListener(new HistoryLongClickListener(this));
		return rootView;
	}

	/**
	 * Expects a JSON array of objects with videoId, title, published_on and icon_url. Text that is
	 * not a JSON array yields an empty list. A bad entry ends parsing but keeps the entries before
	 * it, so a broken second entry still returns the first.
	 */
	final ArrayList<SearchResult> parseHistory(String searchHistory){
		ArrayList<SearchResult> results=new ArrayList<>();
		try{
			JSONArray jsonArray=new JSONArray(searchHistory);
			for(int i=0;i<jsonArray.length();i++) {
				SearchResult sr=new SearchResult(jsonArray.getJSONObject(i).getString("videoId"), jsonArray.getJSONObject(i).getString("title"), jsonArray.getJSONObject(i).getString("published_on"), jsonArray.getJSONObject(i).getString("icon_url"));
				results.add(sr);
			}
		}catch(Exception hexc){}
		return results;
	}


	// on item click from history list of video
	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer player, boolean b) {
		// The player is handed to the listener, which stores it on this fragment at the first tap.
		resultList.setOnItemClickListener(new HistoryItemClickListener(this, player));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.local_remote_deletemenu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.delete_history_btn:
				historyJson = prefs.getString("searchlocalhistory", "");
				// Re-reads storage rather than trusting the list, so history that is already empty
				// just shows the label without a dialog.
				if (historyJson.isEmpty()) {
					emptyHistoryText = (TextView) rootView.findViewById(R.id.empt_hist);
					emptyHistoryText.setText("No item in History");
				}else{
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
					alertDialogBuilder.setTitle("Warning!");
					alertDialogBuilder.setMessage("Are you sure to delete history?");
					alertDialogBuilder.setPositiveButton("YES", new ClearHistoryConfirmListener(this));
					alertDialogBuilder.setNegativeButton("NO", new ClearHistoryCancelListener(this));
					alertDialogBuilder.show();
				}
				// Returning true marks the delete item as handled.
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * On failure no tap listener is set, so rows can still be long-pressed but not played.
	 */
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

	}

	@Override
	public void onResume() {
		super.onResume();
		((HomeActivity) getActivity()).updateTitleForPage(11);
	}

	final void trackEvent(String category, String action) {
		tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
	}

	@Override
	public void onServiceDisconnected(final ComponentName componentName) {

	}

	@Override
	public void onDestroy() {
		// Default 2 when the state was never written, which skips resuming.
		int state = musicPrefs.getInt("Music_State", 2);
		if (state != 2) {
			if (bound) {
				// Music is resumed and the notification returned to the foreground only when the
				// state is 0 and the service is still bound.
				if (musicPrefs.getInt("Music_State", 2) == 0) {
					musicService.play();
					Intent serviceIntent = new Intent(getActivity(), NotificationService.class);
					serviceIntent.setAction("com.valbebex.youtubetvandremotecontrol.startforeground");
					getActivity().startService(serviceIntent);
				}
			}
		}
		// The player exists only if a row was tapped.
		if (youtubePlayer != null) {
			youtubePlayer.release();
		}
		historyDbHelper.close();
		super.onDestroy();
	}

	@Override
	public void onServiceConnected(final ComponentName componentName, final IBinder binder) {
		LocalMusicBinder musicBinder = (LocalMusicBinder) binder;
		musicService = musicBinder.getService();
		bound = true;
		// Here an absent state defaults to 1, so it counts as playing. Music is paused and the
		// notification leaves the foreground; any other state is rewritten as 2, so onDestroy will
		// not resume.
		if (bound) {
			int state = musicPrefs.getInt("Music_State", 1);
			if (state == 1) {
				musicService.pause();
				Intent serviceIntent = new Intent(getActivity(), NotificationService.class);
				serviceIntent.setAction("com.valbebex.youtubetvandremotecontrol.stopforeground");
				getActivity().startService(serviceIntent);
			} else {
				musicPrefsEditor.putInt("Music_State", 2);
				musicPrefsEditor.commit();
			}
		}
	}
}
