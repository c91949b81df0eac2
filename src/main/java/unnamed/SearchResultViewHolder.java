/*
 * Plain holder for one search row's title, date and icon views.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

class SearchResultViewHolder {
    TextView titleView;
    TextView publishedView;
    ImageView iconView;
}
