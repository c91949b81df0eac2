package unnamed;

import android.support.design.widget.NavigationView;

/** Hears which item of the navigation view was selected. */
public interface NavigationItemListener extends NavigationView.OnNavigationItemSelectedListener {
}
