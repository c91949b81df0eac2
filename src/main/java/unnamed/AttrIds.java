package unnamed;

import com.valbebex.youtubetvandremotecontrol.R;

/** Styleable attribute sets read by the app's custom views. */
public class AttrIds {
    /** SpringIndicator: bg colour, colours, max radius, min radius, selected text colour, tab background, text colour, text size. */
    public static int[] springIndicator = R.styleable.SpringIndicator;
}
