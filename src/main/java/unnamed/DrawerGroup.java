/*
 * Plain holder for one drawer row: the text it shows and the drawable resource id that
 * ExpandableMenuAdapter puts in the row's icon.
 */
package unnamed;

/**
 * One drawer group: its text and the drawable id of its icon.
 */
public class DrawerGroup {
    private String text;
    private int iconId;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }
}
