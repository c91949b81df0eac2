/*
 * Adapts GuidePages to a FragmentPagerAdapter: each position asks the pages for its fragment,
 * count and title. The pages must therefore be filled by setItems before the pager uses this
 * adapter.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Shows the GuidePages in a pager; the titles become SpringIndicator's tab texts.
 */
public class GuidePagerAdapter extends FragmentPagerAdapter {
    private final GuidePages pages;

    public GuidePagerAdapter(FragmentManager fragmentManager, GuidePages pages) {
        super(fragmentManager);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment yet for the position.
        return pages.getFragment(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.getTitle(position);
    }
}
