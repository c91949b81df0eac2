/*
 * Drives a remote-control screen that sends playback commands and video ids over a socket, and
 * lets the user search videos, open saved playlists, keep a watch history and add videos to
 * playlists. onCreateView wires every button and list listener; tapping a result both plays it
 * remotely through sendCommand and records it in a JSON history kept in SharedPreferences.
 * sendCommand runs each command on an AsyncTask that opens a SocketConnection, writes one
 * MediaItem2 through an ObjectOutputStream and then drops the connection; the shared connection
 * and outputStream fields carry that state between tasks and onDestroyView. Playlists live in two
 * SQLite tables, create_playlist and playlist_item, linked by playlist_id, and are loaded either
 * from fragment arguments at startup or from an activity result.
 */
package unnamed;

import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valbebex.youtubetvandremotecontrol.HomeActivity;
import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.YouTvApp;
import com.valbebex.youtubetvandremotecontrol.bean.SearchResult;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ObjectOutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteControlFragment extends Fragment {

    private Button playBtn;
    private ListView resultListView;
    /**
     * Rows shown when a playlist is opened, rebuilt from playlist_item each time openPlaylistArgs
     * or request 103 loads one.
     */
    private ArrayList<SearchResult> results;
    /**
     * Adapter behind resultListView. It is shared with VideoSearchTask, which fills it for
     * searches, while the playlist paths swap in their own result lists.
     */
    SearchResultAdapter resultAdapter;

    private Button shareBtn;
    HomeActivity activity;
    /**
     * True between onResume and onStop; sendCommand reads it from its background thread to decide
     * whether a failed send is tried again.
     */
    boolean resumed;
    Dialog guideDialog;
    /**
     * guideStep counts taps through the three guide images; guideCount is the value stored under
     * the remote_user_manual preference and is raised by one when the guide is finished.
     */
    int guideStep, guideCount;
    private Button playlistBtn;
    /**
     * Cursor from the duplicate check in the playlist dialog, replaced on each tap of a playlist
     * row.
     */
    Cursor favoriteCursor;
    ImageLoader imageLoader;
    ImageView playImg, thumbImage;
    private Button autoPlaylistBtn;

    private Button forwardBtn, backwardBtn;

    /**
     * Shared by every sendCommand task; created for each non-"close" command and dropped once it is
     * sent, after a failure or after a finished "close".
     */
    SocketConnection connection;
    /**
     * Wraps the current connection's output stream; it is created lazily by the first send and set
     * back to null after each command, so every command writes through a fresh stream.
     */
    ObjectOutputStream outputStream;

    private PlaylistDatabaseHelper dbHelper;
    /**
     * Writable database opened once in onCreateView and used by the playlist dialogs,
     * openPlaylistArgs and onActivityResult.
     */
    SQLiteDatabase database;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    Cursor playlistCursor;
    PlaylistCursorAdapter playlistAdapter;
    /**
     * Video id of the last tapped or long-pressed result; the share button needs it to be
     * non-empty.
     */
    String selectedVideoId;
    private Tracker tracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view to the container itself.
        View rootView = inflater.inflate(R.layout.activity_remote_control, container, false);
        activity = (HomeActivity) getActivity();

        // Preferences file named by the pref_name resource; it holds the last search, the history
        // JSON, the privacy switches and the guide counter.
        prefs = activity.getSharedPreferences(getResources().getString(R.string.pref_name), Context.MODE_PRIVATE);

        tracker = ((YouTvApp) activity.getApplication()).getTracker(AnalyticsTrackerId.APP_TRACKER);

        prefsEditor = prefs.edit();

        dbHelper = new PlaylistDatabaseHelper(getActivity());
        database = dbHelper.getWritableDatabase();

        resultListView = (ListView) rootView.findViewById(R.id.result_lv);
        playImg = (ImageView) rootView.findViewById(R.id.play_img);
        // A tap shows the video's icon and title, sends its video id as the command so the
        // receiving side plays it, remembers it for sharing and playlists, and records it in
        // history.
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                // Written through the one-element final array field, so the position stays
                // readable after the listener returns.
                clickedPosition[0] = position;
                if(resultAdapter.getResults().get(position)!=null) {
                    selectedResult = resultAdapter.getResults().get(position);
                    // A new ImageLoader is built on every tap using the application context, which
                    // outlives this fragment.
                    imageLoader=new ImageLoader(getActivity().getApplicationContext());
                    imageLoader.displayImage(resultAdapter.getResults().get(position).getIcon_url(), playImg);
                    titleText.setText(resultAdapter.getResults().get(position).getTitle());
                    sendCommand(resultAdapter.getResults().get(position).getVideoId());
                    selectedVideoId = resultAdapter.getResults().get(position).getVideoId();
                    trackEvent(getResources().getString(R.string.ga_event_cat_youremotescreen), getResources().getString(R.string.ga_event_act_video_clicked));

                    /**
                     * Add to History!
                     */
                    if(!prefs.getBoolean(getResources().getString(R.string.dont_save_history), false)){
                        // History is written unless the dont_save_history switch is on; a missing
                        // preference counts as false, so saving is the default.
                        addToHistory(resultAdapter.getResults().get(position));
                        trackEvent(getResources().getString(R.string.ga_event_cat_youremotescreen), getResources().getString(R.string.ga_event_act_video_saved_history));
                    }
                }
            }
        });

        resultListView = (ListView) rootView.findViewById(R.id.result_lv);
        // A long press does the same selection and play command as a tap but opens
        // VideoOptionsDialog and writes no history. Returning true consumes the gesture, so the
        // tap listener does not also run.
        resultListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                clickedPosition[0] = position;
                if(resultAdapter.getResults().get(position)!=null){
                    selectedResult = resultAdapter.getResults().get(position);
                    imageLoader=new ImageLoader(getActivity().getApplicationContext());
                    // thumbImage is assigned further down in onCreateView from the same play_img
                    // view, so it is already set by the time any long press can arrive.
                    imageLoader.displayImage(resultAdapter.getResults().get(position).getIcon_url(),thumbImage);
                    titleText.setText(resultAdapter.getResults().get(position).getTitle());
                    sendCommand(resultAdapter.getResults().get(position).getVideoId());
                    selectedVideoId = resultAdapter.getResults().get(position).getVideoId();
                    new VideoOptionsDialog(getActivity(), selectedVideoId, selectedResult).show();
                }
                return true;
            }
        });
        // The result list stays hidden until a search or a playlist fills it; searchVideo and the
        // playlist loaders make it visible and hide resultLayout.
        resultListView.setVisibility(View.GONE);
        activity.getSupportActionBar().setTitle(getResources().getString(R.string.title_actionbar_remote_control));


        autoPlaylistBtn = (Button) rootView.findViewById(R.id.autoPlaylist_btn);
        // Hidden here and made visible only when a playlist comes back through request code 103.
        autoPlaylistBtn.setVisibility(View.GONE);
        thumbImage = (ImageView) rootView.findViewById(R.id.play_img);


        volumeSeekBar = (SeekBar) rootView.findViewById(R.id.volume_seekbar);
        loadingFrame = (FrameLayout) rootView.findViewById(R.id.loadingFrame);
        offlineFrame = (FrameLayout) rootView.findViewById(R.id.offline_framelayout);
        titleText = (TextView) rootView.findViewById(R.id.title_marq);
        resultLayout = (LinearLayout) rootView.findViewById(R.id.linearlayout_result);
        playlistBtn = (Button) rootView.findViewById(R.id.playlist_btn);
        // Adds the selected video to a playlist. A dialog lists the rows of create_playlist;
        // tapping one inserts the video into that playlist, and either of two buttons opens a
        // second dialog that creates a new playlist holding the video.
        playlistBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Every branch below reads selectedResult, so the dialog only opens after a result
               // has been tapped or long-pressed.
               if(selectedResult != null) {
                   final Dialog dailog = new Dialog(getActivity());
                   dailog.setContentView(R.layout.dialog_remote);

                   final ListView listview = (ListView) dailog.findViewById(R.id.listviewitem);
                   // Unfiltered query over all playlists; the cursor is kept in a field so the
                   // adapter can keep reading it while the dialog is open.
                   playlistCursor = database.query("create_playlist", null, null, null, null, null, null);
                   playlistAdapter = new PlaylistCursorAdapter(getActivity(),playlistCursor,0);
                   listview.setAdapter(playlistAdapter);

                   listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                       @Override
                       public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                           String[] projection = {"videoId"};
                           String selection = "videoId=?";
                           // The duplicate check filters only by videoId, so a video already
                           // stored in any playlist is refused for every other playlist too.
                           favoriteCursor = database.query("playlist_item",projection,selection,new String[]{String.valueOf(selectedResult.getVideoId())},null,null,null);
                           if ((favoriteCursor != null) && (favoriteCursor.getCount() > 0)) {
                               Toast.makeText(getActivity(), "Video already exist in faviourites", Toast.LENGTH_SHORT).show();
                           } else {
                               // The playlist name is taken from the tapped row's view, not from
                               // the cursor, so it is the text as the adapter displayed it.
                               TextView pname = (TextView) view.findViewById(R.id.playlistname);
                               String currentTimeStamp = DateFormat.getDateTimeInstance().format(new Date()); // get the Device date and time
                               Log.i("ContextDialog", "video added to item" + position + " --" + id);
                               ContentValues contentValues = new ContentValues();
                               contentValues.put("icon_url", selectedResult.getIcon_url());
                               contentValues.put("published_on", selectedResult.getPublished_on());
                               contentValues.put("title", selectedResult.getTitle());
                               contentValues.put("videoId", selectedResult.getVideoId());
                               contentValues.put("created_datetime", currentTimeStamp);
                               contentValues.put("modified_datetime", currentTimeStamp);
                               contentValues.put("playlist_name", pname.getText().toString());
                               // id is the row id the list's adapter reports for the tapped
                               // position, and it links the item to its playlist.
                               contentValues.put("playlist_id", id);
                               Log.i("DateTime", "Date time of device is " + currentTimeStamp);
                               database.insert("playlist_item", null, contentValues);

                               // Queries the playlists again and rebuilds the adapter so the list
                               // reflects the insert before the dialog closes.
                               playlistCursor = database.query("create_playlist", null, null, null, null, null, null);
                               playlistAdapter = new PlaylistCursorAdapter(getActivity(), playlistCursor, 0);
                               listview.setAdapter(playlistAdapter);
                               Toast.makeText(getActivity(), "Video added to favouites successfully", Toast.LENGTH_LONG).show();
                               dailog.dismiss();
                           }
                       }
                   });

                   // Both buttons open the same create-playlist dialog and run identical save
                   // code; each first dismisses the list dialog.
                   final Button iconbutton = (Button) dailog.findViewById(R.id.iconButton);
                   final Button playbutton = (Button) dailog.findViewById(R.id.createPlaybtn);
                   dailog.show();

                   iconbutton.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           dailog.dismiss();
                           final Dialog playlistdailog = new Dialog(getActivity());
                           playlistdailog.setContentView(R.layout.playlist_dialog);
                           playlistdailog.show();
                           Button save = (Button) playlistdailog.findViewById(R.id.save_btn);
                           save.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   String currentTimeStamp = DateFormat.getDateTimeInstance().format(new Date()); // get the Device date and time
                                   EditText pname = (EditText) playlistdailog.findViewById(R.id.edittext);
                                   ContentValues contentValues = new ContentValues();
                                   contentValues.put("playlist_name", pname.getText().toString());
                                   contentValues.put("created_datetime", currentTimeStamp);
                                   contentValues.put("modified_datetime", currentTimeStamp);
                                   contentValues.put("icon_url", selectedResult.getIcon_url());
                                   Log.i("DateTime", "Date time of device is " + currentTimeStamp);

                                   // SQLiteDatabase.insert returns the new row id, or -1 on
                                   // failure. That value becomes the playlist_id of the item
                                   // inserted next, so the video ends up inside the playlist just
                                   // created.
                                   long id = database.insert("create_playlist", null, contentValues);

                                   ContentValues contentValue = new ContentValues();
                                   contentValue.put("icon_url", selectedResult.getIcon_url());
                                   contentValue.put("published_on", selectedResult.getPublished_on());
                                   contentValue.put("title", selectedResult.getTitle());
                                   contentValue.put("videoId", selectedResult.getVideoId());
                                   contentValue.put("created_datetime", currentTimeStamp);
                                   contentValue.put("modified_datetime", currentTimeStamp);
                                   contentValue.put("playlist_name", pname.getText().toString());
                                   contentValue.put("playlist_id", id);
                                   Log.i("DateTime", "Date time of device is " + currentTimeStamp);
                                   database.insert("playlist_item", null, contentValue);
                                   // Sets the adapter built when the list dialog opened, so this
                                   // list is not requeried after the new playlist is saved.
                                   listview.setAdapter(playlistAdapter);
                                   Toast.makeText(getActivity(), "Video added to favouites successfully", Toast.LENGTH_LONG).show();
                                   playlistdailog.dismiss();
                                   dailog.dismiss();
                                   trackEvent(getResources().getString(R.string.ga_event_cat_youremotescreen), getResources().getString(R.string.ga_event_act_createplaylist_clicked));
                               }
                           });
                           Button cancel = (Button) playlistdailog.findViewById(R.id.cancel_btn);
                           cancel.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   playlistdailog.cancel();
                               }
                           });
                       }
                   });

                   playbutton.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           dailog.dismiss();
                           final Dialog playlistDialog = new Dialog(getActivity());
                           playlistDialog.setContentView(R.layout.playlist_dialog);
                           playlistDialog.show();
                           Button save = (Button) playlistDialog.findViewById(R.id.save_btn);
                           save.setOnClickListener(new View.OnClickListener() {

                               @Override
                               public void onClick(View v) {
                                   String currentTimeStamp = DateFormat.getDateTimeInstance().format(new Date()); // get the Device date and time
                                   EditText pname = (EditText) playlistDialog.findViewById(R.id.edittext);
                                   ContentValues contentValues = new ContentValues();
                                   contentValues.put("playlist_name", pname.getText().toString());
                                   contentValues.put("created_datetime", currentTimeStamp);
                                   contentValues.put("modified_datetime", currentTimeStamp);
                                   contentValues.put("icon_url", selectedResult.getIcon_url());
                                   Log.i("DateTime", "Date time of device is " + currentTimeStamp);

                                   // Same two-step insert as the icon button's save handler: the
                                   // playlist row first, then the item row carrying the returned
                                   // id.
                                   long id = database.insert("create_playlist", null, contentValues);

                                   ContentValues contentValue = new ContentValues();
                                   contentValue.put("icon_url", selectedResult.getIcon_url());
                                   contentValue.put("published_on", selectedResult.getPublished_on());
                                   contentValue.put("title", selectedResult.getTitle());
                                   contentValue.put("videoId", selectedResult.getVideoId());
                                   contentValue.put("created_datetime", currentTimeStamp);
                                   contentValue.put("modified_datetime", currentTimeStamp);
                                   contentValue.put("playlist_name", pname.getText().toString());
                                   contentValue.put("playlist_id", id);
                                   Log.i("DateTime", "Date time of device is " + currentTimeStamp);
                                   database.insert("playlist_item", null, contentValue);
                                   listview.setAdapter(playlistAdapter);
                                   Toast.makeText(getActivity(), "Video added to favouites successfully", Toast.LENGTH_LONG).show();
                                   playlistDialog.dismiss();
                                   dailog.dismiss();
                                   trackEvent(getResources().getString(R.string.ga_event_cat_youremotescreen), getResources().getString(R.string.ga_event_act_createplaylist_clicked));
                               }
                           });
                           Button cancel = (Button) playlistDialog.findViewById(R.id.cancel_btn);
                           cancel.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   playlistDialog.cancel();
                               }
                           });
                       }
                   });
               }
                else {
                   Toast.makeText(getActivity(), "Please Select The Video",
                       Toast.LENGTH_LONG).show();
               }
            }
        });


        shareBtn = (Button) rootView.findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty treats both null and "" as empty, so sharing needs a video to
                // have been tapped first.
                if(TextUtils.isEmpty(selectedVideoId)){
                    Toast.makeText(activity, "please select the Video from the List to share!", Toast.LENGTH_LONG).show();
                } else {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://youtu.be/"+selectedVideoId);
                    startActivity(sharingIntent);
                }
                // The share event is tracked even when no video is selected and only the toast is
                // shown.
                trackEvent(getResources().getString(R.string.ga_event_cat_youremotescreen), getResources().getString(R.string.ga_event_act_sharevideo_clicked));
            }
        });

        // The bar starts at 100 on every view creation; nothing reads the current level back from
        // the receiving side.
        volumeSeekBar.setProgress(100);
        volumeSeekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff0000"),
            PorterDuff.Mode.MULTIPLY));
        // The level is only sent when the finger lifts: onProgressChanged keeps the latest value
        // and onStopTrackingTouch sends it once. Releasing at 40 sends the string valume:40.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int progress;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sendCommand("valume:" + progress);
                trackEvent(getResources().getString(R.string.ga_event_cat_youremotescreen), getResources().getString(R.string.ga_event_act_volume_selected));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
            }
        });

        // Created with no results and not attached to the list here; openPlaylistArgs, request 103
        // and VideoSearchTask each work through this adapter.
        resultAdapter = new SearchResultAdapter(getActivity(), null);


        playBtn = (Button) rootView.findViewById(R.id.play_btn);
        // Play/pause, forward and backward each send a fixed command word and track one analytics
        // event per tap.
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("playpause");
                trackEvent(getResources().getString(R.string.ga_event_cat_youremotescreen), getResources().getString(R.string.ga_event_act_playpuse_clicked));
            }
        });

        forwardBtn = (Button) rootView.findViewById(R.id.forward_btn);
        forwardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("forward");
                trackEvent(getResources().getString(R.string.ga_event_cat_youremotescreen), getResources().getString(R.string.ga_event_act_forward_clicked));
            }
        });

        backwardBtn = (Button) rootView.findViewById(R.id.backward_btn);
        backwardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand("backward");
                trackEvent(getResources().getString(R.string.ga_event_cat_youremotescreen), getResources().getString(R.string.ga_event_act_backward_clicked));
            }
        });

        // An empty default means no search is repeated on the first launch or while
        // dont_save_search keeps the preference unset.
        String lastSearch = prefs.getString(getResources().getString(R.string.last_search_remote), "");
        if(!openPlaylistArgs() && !lastSearch.equalsIgnoreCase("") && lastSearch != null) {       //A playlist from the arguments takes the place of the last search
            searchVideo(lastSearch);
        }

        // The guide dialog is built on every view creation but shown only when the stored counter
        // is negative; with the default of 0 it stays hidden.
        guideCount = prefs.getInt(getResources().getString(R.string.remote_user_manual), 0);
        guideDialog = new Dialog(getActivity());
        guideDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater activityInflater = activity.getLayoutInflater();
        View layout = activityInflater.inflate(R.layout.guidimage_layout, null);
        final ImageView guideImage;
        guideImage = (ImageView)layout.findViewById(R.id.guide_img);
        if (guideCount < 0) {
            guideImage.setImageDrawable(getResources().getDrawable(R.drawable.menuguide));
            guideDialog.setContentView(layout);
            // Each tap on the guide moves to the next image: menu, then search, then share. The
            // third tap closes the dialog and stores the counter plus one.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (guideStep == 0) {
                        guideImage.setImageDrawable(getResources().getDrawable(R.drawable.searchguide));
                        guideStep++;
                    } else if (guideStep == 1) {
                        guideImage.setImageDrawable(getResources().getDrawable(R.drawable.shareguide));
                        guideStep++;
                    } else {
                        guideDialog.dismiss();
                        guideCount++;
                        prefsEditor.putInt(getResources().getString(R.string.remote_user_manual), guideCount);
                        prefsEditor.apply();
                    }
                }
            });
            guideDialog.setCanceledOnTouchOutside(true);
            guideDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            guideDialog.show();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed=true;

        // A screen view is sent on every resume, not only on the first creation.
        tracker.setScreenName(activity.getLocalClassName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        ((HomeActivity)getActivity()).updateTitleForPage(4);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag here stops the retry loop of any send still running in the background.
        resumed=false;
    }

    private SeekBar volumeSeekBar;
    private FrameLayout loadingFrame,offlineFrame;

    /**
     * Each call starts its own AsyncTask, and AsyncTask.execute queues tasks on its default serial
     * executor, so sends run one at a time even though they share the connection fields.
     */
    public void sendCommand(final String command) {
        new AsyncTask() {

            @Override
            protected String doInBackground(Object... params) {
                // The array passed to execute is empty; the command reaches sendMessage through
                // the captured final parameter, not through params.
                return sendMessage((String[]) params);
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Object o) {
                // Runs on the UI thread after the loop ends, with the command that was just
                // handled.
                resetConnection((String) o);
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onProgressUpdate(Object[] values) {
                // publishProgress from the background thread lands here on the UI thread and is
                // passed to onUpdateProgress.
                onUpdateProgress((String[]) values);
            }

            protected String sendMessage(String... data) {
                boolean retry = true;
                // Loops until one write succeeds, a timeout occurs, or a failure happens that the
                // retry rule in the generic catch does not accept.
                while (retry) {
                    try {
                        // A "close" command never opens a new connection or stream; it works only
                        // with ones already held in the fields.
                        if ((connection == null) && (!command.equalsIgnoreCase("close")))
                            connection = new SocketConnection(false, null,
                                getActivity());

                        if (outputStream == null
                            && (!command.equalsIgnoreCase("close")))
                            outputStream = new ObjectOutputStream(connection.getOutputStream());

                        // The command travels as the file name of a serialized MediaItem2, so the
                        // receiving side must read Java objects of that class.
                        MediaItem2 item = new MediaItem2();
                        item.setFileName(command);
                        outputStream.writeObject(item);
                        outputStream.flush();

                        // The stream is closed and both fields cleared after a single object, so
                        // every command uses its own connection; the next send reconnects.
                        outputStream.close();
                        outputStream = null;
                        connection = null;
                        Log.i("YoutubeControlFragment", "Sending message");
                        retry = false;
                    } catch (SocketTimeoutException e) {
                        // A timeout is taken to mean the receiver cannot be found: the connection
                        // is closed and dropped, and the loop ends without retrying.
                        try {
                            if (((connection != null))) {
                                connection.close();
                                connection = null;
                            }
                            outputStream = null;
                        } catch (Exception eio) {
                            Log.e("YoutubeControlFragment", eio.toString());
                            eio.printStackTrace();
                        }
                        Log.e("YoutubeControlFrag stoe", e.toString());
                        e.printStackTrace();
                        // The message goes through onProgressUpdate to onUpdateProgress on the UI
                        // thread.
                        publishProgress(new String[]{"Can't Find TV...Please Try Again"});
                        retry = false;
                    } catch (Exception e) {
                        // Any other failure discards the connection the same way, so a retry
                        // starts with a fresh SocketConnection and stream.
                        try {
                            if (((connection != null))) {
                                connection.close();
                                connection = null;
                            }
                            outputStream = null;
                        } catch (Exception eio) {
                            Log.e("YoutubeControlFrag eio", eio.toString());
                            eio.printStackTrace();
                        }
                        Log.e("YoutubeControlFrag e", e.toString());
                        e.printStackTrace();

                        // Try again only while the fragment is shown and the TV can be reached
                        retry = resumed && !(e instanceof SocketException);
                    }
                }
                return command;
            }

            // Only a "close" command clears the shared fields here; other commands have already
            // cleared them inside sendMessage.
            protected void resetConnection(String sentCommand) {
                if (command.equalsIgnoreCase("close")) {
                    if (connection !=null) {
                        connection = null;
                    }
                    if (outputStream != null) {
                        outputStream = null;
                    }
                }
            }

            protected void onUpdateProgress(String... data) {

            }
        }.execute(new String[]{});
    }

    @Override
    public void onDestroyView() {
        Log.i("RemoteControlActivity", "ondestroy");
        // A close is sent only while both a connection and its stream are still held.
        if ((connection != null) && (outputStream != null))
            sendCommand("close");
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 100 carries speech-recognition results; the first entry of EXTRA_RESULTS,
            // the recognizer's best match, becomes the search text.
            case 100:
                if ((resultCode == activity.RESULT_OK) && (data != null)) {
                    autoPlaylistBtn.setVisibility(View.GONE);
                    ArrayList<String> text = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    searchVideo(text.get(0));
                }
                break;

            // Request 103 returns a playlist chosen elsewhere; its items are read from
            // playlist_item and shown in place of search results, and the auto-playlist button is
            // revealed.
            case 103:
                if (resultCode == getActivity().RESULT_OK) {
                    autoPlaylistBtn.setVisibility(View.VISIBLE);
                    results = new ArrayList<>();
                    // -1 is the default when the intent has no listId extra; then nothing is
                    // loaded, but the button has already been made visible.
                    int listId = data.getIntExtra("listId", -1);
                    if (listId != -1) {
                        Cursor playlistCursor = database.query("playlist_item", null, "playlist_id = ?", new String[]{String.valueOf(listId)}, null, null, null, null);
                        while (playlistCursor.moveToNext()) {
                            String iconUrl= playlistCursor.getString(playlistCursor.getColumnIndex("icon_url"));
                            String itemTitle=playlistCursor.getString(playlistCursor.getColumnIndex("title"));
                            String publishedOn= playlistCursor.getString(playlistCursor.getColumnIndex("published_on"));
                            String itemVideoId= playlistCursor.getString(playlistCursor.getColumnIndex("videoId"));
                            // Columns are looked up by name, so the order of columns in
                            // playlist_item does not matter here.
                            SearchResult result = new SearchResult(itemVideoId,itemTitle, publishedOn, iconUrl);
                            results.add(result);
                        }
                        resultLayout.setVisibility(View.GONE);
                        resultListView.setVisibility(View.VISIBLE);
                        if(resultAdapter!=null) {
                            resultAdapter.setResults(results);
                            resultAdapter.notifyDataSetChanged();
                        }
                        else {
                            resultAdapter = new SearchResultAdapter(activity, results);
                            resultListView.setAdapter(resultAdapter);
                        }
                        // Runs after either branch so the list always ends up showing this
                        // adapter, even if it had been holding a different one.
                        resultListView.setAdapter(resultAdapter);
                    }
                }
                break;
        }
    }

    /**
     * Position of the last tapped or long-pressed row, written from both list listeners.
     */
    final int[] clickedPosition=new int[1];
    /**
     * Set by either list listener; the playlist button refuses to open its dialog while this is
     * null.
     */
    SearchResult selectedResult;

    private LinearLayout resultLayout;
    TextView titleText;

    /**
     * Saves the query as the last search unless dont_save_search is on, shows the list, and hands
     * the query to VideoSearchTask, which fills the list through the shared adapter and switches
     * between the loading and offline frames.
     */
    public void searchVideo(String searchString) {
        if(!prefs.getBoolean(getResources().getString(R.string.dont_save_search), false)) {
            prefsEditor.putString(getString(R.string.last_search_remote), searchString);
            // commit writes the preference synchronously, unlike the apply calls used for history
            // and the guide counter.
            prefsEditor.commit();
        }

        resultLayout.setVisibility(View.GONE);
        resultListView.setVisibility(View.VISIBLE);
        new VideoSearchTask(activity, resultListView, resultAdapter, loadingFrame, offlineFrame).execute(searchString);
        activity.getSupportActionBar().setTitle(searchString);
    }

    /**
     * Returns true when the fragment arguments name a playlist and it was loaded, which tells
     * onCreateView to skip repeating the last search. listId must be a numeric string; 0 and -1
     * mean no playlist to open.
     */
    public boolean openPlaylistArgs(){
        Bundle bundle = getArguments();
        if(bundle != null){
            String listId = bundle.getString("listId");
            if(Integer.parseInt(listId) != 0 && Integer.parseInt(listId) != -1) {
                results = new ArrayList<>();
                Cursor playlistCursor = database.query("create_playlist", null, "_id = ?", new String[]{String.valueOf(listId)}, null, null, null, null);
                playlistCursor.moveToFirst();
                // The title is read from the third column by position, so it depends on the column
                // order of create_playlist; it becomes the action bar title.
                String title = playlistCursor.getString(2);
                playlistCursor.close();
                // The same cursor variable is reused for the items; each item row becomes a
                // SearchResult in the order the query returns them.
                playlistCursor = database.query("playlist_item", null, "playlist_id = ?", new String[]{String.valueOf(listId)}, null, null, null, null);
                while (playlistCursor.moveToNext()) {
                    String iconUrl = playlistCursor.getString(playlistCursor.getColumnIndex("icon_url"));
                    String itemTitle = playlistCursor.getString(playlistCursor.getColumnIndex("title"));
                    String publishedOn = playlistCursor.getString(playlistCursor.getColumnIndex("published_on"));
                    String itemVideoId = playlistCursor.getString(playlistCursor.getColumnIndex("videoId"));
                    SearchResult result = new SearchResult(itemVideoId, itemTitle, publishedOn, iconUrl);
                    results.add(result);
                }
                playlistCursor.close();
                resultLayout.setVisibility(View.GONE);
                resultListView.setVisibility(View.VISIBLE);
                if (resultAdapter != null) {
                    resultAdapter.setResults(results);
                    resultAdapter.notifyDataSetChanged();
                } else {
                    resultAdapter = new SearchResultAdapter(activity, results);
                    resultListView.setAdapter(resultAdapter);
                }
                resultListView.setAdapter(resultAdapter);
                activity.getSupportActionBar().setTitle(title);
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the given video to the front of the JSON history in preferences. Any older entry with
     * the same id is dropped first, so a video appears at most once and re-watching it brings it
     * to the top.
     */
    private void addToHistory(SearchResult result) {
        String searchHistoryString = prefs.getString(getResources().getString(R.string.search_history), "");
        ArrayList<SearchResult> results = getHistoryExcluding(searchHistoryString, result.getVideoId());
        // Read from remote config on every call; the history size is compared against it to decide
        // when the rating dialog appears.
        long n_ratingCount = YouTvApp.getInstance().getRemoteConfig().getLong("youtube_remote_rating_count");
        // The oldest entry is dropped only once the list without this video exceeds 200. A list of
        // 201 becomes 200 and then 201 after the insert, so the history settles at 201 entries.
        if(results.size() > 200) {
            trackEvent(getResources().getString(R.string.ga_event_cat_youremotescreen), getResources().getString(R.string.ga_event_act_history_200_exceeds));
            results.remove(results.size() - 1);
        } else if (results.size() != 0 && results.size() % n_ratingCount == 0) {
            showRatingDialog();
        }
        // Index 0 is the newest entry; the trim above removes from the end, which holds the
        // oldest.
        results.add(0, result);
        try {
            // The whole list is rewritten as a JSON array of objects with four string keys, the
            // same keys getHistoryExcluding reads back.
            JSONArray jsonArray = new JSONArray();
            for(int i=0;i<results.size();i++) {
                JSONObject videoObject = new JSONObject();
                videoObject.put("videoId", results.get(i).getVideoId());
                videoObject.put("title", results.get(i).getTitle());
                videoObject.put("published_on", results.get(i).getPublished_on());
                videoObject.put("icon_url", results.get(i).getIcon_url());
                jsonArray.put(videoObject);
            }
            prefsEditor.putString(getResources().getString(R.string.search_history), jsonArray.toString());
            prefsEditor.apply();
        } catch(Exception e) {
            Log.e("RemoteControlActivity", e.getLocalizedMessage());
        }
    }

    private void showRatingDialog() {
        RatingDialog ratingDialog = new RatingDialog(getActivity());
        ratingDialog.show();
    }

    /**
     * Parses the stored history JSON into SearchResults, leaving out the entry whose videoId
     * equals exclude; an empty exclude keeps every entry. Empty or malformed JSON is logged and
     * the entries read before the failure are returned, so a first run with "" yields an empty
     * list.
     */
    private ArrayList<SearchResult> getHistoryExcluding(String jsonHistory, String exclude) {
        ArrayList<SearchResult> results = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonHistory);
            for(int i=0; i<jsonArray.length(); i++) {
                // The same check runs for each entry, so duplicates already stored under the
                // excluded id are all removed.
                if(TextUtils.isEmpty(exclude) || !jsonArray.getJSONObject(i).getString("videoId").equals(exclude))
                    results.add(new SearchResult(jsonArray.getJSONObject(i).getString("videoId"),
                        jsonArray.getJSONObject(i).getString("title"),
                        jsonArray.getJSONObject(i).getString("published_on"),
                        jsonArray.getJSONObject(i).getString("icon_url")));
            }
        } catch(Exception e) {
            Log.e("RemoteControlActivity", e.getLocalizedMessage());
        }
        return results;
    }

    /**
     * Sends one analytics event through the app tracker with the given category and action; every
     * button and list handler in this screen calls it with string resources.
     */
    public void trackEvent(String category, String action){
        tracker.send(new HitBuilders.EventBuilder()
            .setCategory(category)
            .setAction(action)
            .build());
    }
}
