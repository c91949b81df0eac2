/*
 * Runs one video search off the main thread and fills the given list. onPreExecute shows the
 * loading frame and hides the offline one. doInBackground builds the request from the base URL,
 * key and first query string, reads the whole response and turns each video item into a
 * SearchResult. onPostExecute hides loading and shows either the offline frame, when the
 * background step returned null, or the results through the adapter. All views are passed in, so
 * the caller decides where loading, offline and results appear.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.bean.SearchResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs one YouTube Data API v3 search and lists the videos it finds in the given list and adapter,
 * showing the loading frame meanwhile and the offline frame when the search fails. The API's base
 * URL is the pref_name setting "youtube_api_base_url", by default R.string.youtube_api_base_url.
 */
public class VideoSearchTask extends AsyncTask<String, Void, ArrayList<SearchResult>> {
    private final ListView listView;
    private final SearchResultAdapter adapter;
    private final FrameLayout loadingFrame, offlineFrame;
    private final String baseUrl, apiKey;

    public VideoSearchTask(Activity activity, ListView listView, SearchResultAdapter adapter, FrameLayout loadingFrame, FrameLayout offlineFrame) {
        this.listView = listView;
        this.adapter = adapter;
        this.loadingFrame = loadingFrame;
        this.offlineFrame = offlineFrame;
        // Read once, when the task is built, so a base URL changed later only affects tasks
        // created after that; the key always comes from resources.
        baseUrl = activity.getSharedPreferences(activity.getString(R.string.pref_name), Context.MODE_PRIVATE)
                .getString("youtube_api_base_url", activity.getString(R.string.youtube_api_base_url));
        apiKey = activity.getString(R.string.youtube_api_key);
    }

    @Override
    protected void onPreExecute() {
        loadingFrame.setVisibility(View.VISIBLE);
        offlineFrame.setVisibility(View.GONE);
    }

    @Override
    protected ArrayList<SearchResult> doInBackground(String... query) {
        HttpURLConnection connection = null;
        try {
            // The path is appended straight to the base URL, so the base must end with a slash.
            // The query is URL-encoded as UTF-8, so "funny dogs" is sent as funny+dogs.
            connection = (HttpURLConnection) new URL(baseUrl + "search?part=snippet&type=video&maxResults=25&q="
                    + URLEncoder.encode(query[0], "UTF-8") + "&key=" + apiKey).openConnection();
            // Ten seconds each to connect and to read, so an unreachable host ends in the offline
            // frame instead of hanging.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // For an HTTP error status getInputStream throws, which lands in the catch like any
            // network failure.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                body.write(buffer, 0, n);
            in.close();
            // The whole body is decoded as UTF-8 before parsing; a body with no items array
            // throws.
            JSONArray items = new JSONObject(body.toString("UTF-8")).getJSONArray("items");
            ArrayList<SearchResult> results = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                // Items without a videoId fall back to an empty id through optString and are
                // skipped, so the list holds only entries with a playable id.
                String videoId = items.getJSONObject(i).getJSONObject("id").optString("videoId", "");
                JSONObject snippet = items.getJSONObject(i).getJSONObject("snippet");
                if (!videoId.isEmpty())
                    results.add(new SearchResult(videoId, snippet.getString("title"), snippet.getString("publishedAt"),
                            snippet.getJSONObject("thumbnails").getJSONObject("default").getString("url")));
            }
            // An empty list means the search worked but found nothing; only a failure returns
            // null.
            return results;
        } catch (Exception e) {
            // Any exception, including a missing title, date or default thumbnail in a single
            // item, turns the whole search into null, which onPostExecute shows as the offline
            // frame.
            Log.e("VideoSearchTask", String.valueOf(e));
            return null;
        } finally {
            // The connection is still null when building the URL or encoding the query failed
            // before openConnection.
            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(ArrayList<SearchResult> results) {
        loadingFrame.setVisibility(View.GONE);
        if (results == null) {
            offlineFrame.setVisibility(View.VISIBLE);
            return;
        }
        // The adapter is set again on each result, so the list shows it even if it had no adapter
        // before.
        adapter.setResults(results);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
