/*
 * Holds two parallel lists set together by setItems, which must run before any getter. size counts
 * the fragments, so titles needs at least as many entries.
 */
package unnamed;

import android.support.v4.app.Fragment;

import java.util.List;

/**
 * The guide's pages and their titles, kept in the same order.
 */
public class GuidePages {
    private List<Fragment> fragments;
    private List<String> titles;

    public void setItems(List<Fragment> fragments, List<String> titles) {
        this.fragments = fragments;
        this.titles = titles;
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    public String getTitle(int position) {
        return titles.get(position);
    }

    public int size() {
        return fragments.size();
    }
}
