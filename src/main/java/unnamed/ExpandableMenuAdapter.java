/*
 * Feeds an ExpandableListView from a list of DrawerGroup rows and a map from each group to its
 * child strings. Groups are inflated from nav_group_item and children from the platform
 * simple_list_item_1. The adapter keeps the list view so that expanding one group can collapse
 * every other, which leaves at most one group open.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbebex.youtubetvandremotecontrol.R;

import java.util.HashMap;
import java.util.List;

/**
 * The drawer's list: one row per DrawerGroup (icon and text), with the child texts the
 * children map holds for it. Expanding a group collapses the one open before.
 */
public class ExpandableMenuAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<DrawerGroup> groups;
    /**
     * Looked up with the very instances in groups: DrawerGroup defines no equals or hashCode, so
     * lookups are by identity. Every group needs an entry, or the child calls throw on null.
     */
    private final HashMap<DrawerGroup, List<String>> children;
    private final ExpandableListView listView;

    public ExpandableMenuAdapter(Context context, List<DrawerGroup> groups,
                                 HashMap<DrawerGroup, List<String>> children, ExpandableListView listView) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        this.listView = listView;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groups.get(groupPosition)).size();
    }

    @Override
    public DrawerGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return children.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions, so stable ids hold only while the groups list keeps its order.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within one group, which is all the list view asks of child ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row already holds the inflated layout, so only its text and icon are set
        // again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nav_group_item, parent, false);
        }
        DrawerGroup group = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.nav_group_text)).setText(group.getText());
        ((ImageView) convertView.findViewById(R.id.nav_group_icon)).setImageResource(group.getIconId());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        // Walks every group, so expanding group 2 while group 0 is open collapses 0 and leaves 2
        // open.
        for (int i = 0; i < groups.size(); i++) {
            if (i != groupPosition && listView.isGroupExpanded(i)) {
                listView.collapseGroup(i);
            }
        }
    }
}
