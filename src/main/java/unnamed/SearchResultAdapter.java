/*
 * Backs a ListView of search results with recycled rows, filling each with a title, a publish date
 * and an icon. Rows reuse a SearchResultViewHolder stored as the view's tag. The bitmap that
 * ImageLoader returns for the icon is saved back on the SearchResult.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbebex.youtubetvandremotecontrol.R;
import com.valbebex.youtubetvandremotecontrol.bean.SearchResult;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {
    private ArrayList<SearchResult> results;
    private Context context;
    public ImageLoader imageLoader;

    public SearchResultAdapter(Context context,ArrayList<SearchResult> results) {
        this.context=context;
        this.results=results;
        this.imageLoader=new ImageLoader(context.getApplicationContext());
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every position, so callers must read
        // rows from getResults.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public ArrayList<SearchResult> getResults() {
        return results;
    }

    public void setResults(ArrayList<SearchResult> results) {
        // Only swaps the list; the ListView shows it after notifyDataSetChanged.
        this.results = results;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultViewHolder holder;
        if (convertView == null) {
            // The context must be an Activity, since its layout inflater is used here.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.video_list_items, parent, false);
            // Create the holder object to store the view elements
            holder = new SearchResultViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title_tv);
            holder.publishedView = (TextView) convertView.findViewById(R.id.published_tv);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon_imgv);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder that was put in its tag when it was first
            // inflated.
            holder = (SearchResultViewHolder) convertView.getTag();
        }
        if(results!=null){
            holder.titleView.setText(results.get(position).getTitle());
            // Keeps only the first ten characters of published_on, so a shorter value throws
            // StringIndexOutOfBoundsException.
            holder.publishedView.setText("Published on : " + results.get(position).getPublished_on().substring(0,10));
            Bitmap bitmap = imageLoader.displayImage(results.get(position).getIcon_url(), holder.iconView);
            // Store the bitmap in the search result object
            results.get(position).setBmap(bitmap);
        }
        return convertView;
    }
}
