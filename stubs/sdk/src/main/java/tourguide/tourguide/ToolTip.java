// Stand-in for TourGuide: the tooltip's title, description and background colour.
package tourguide.tourguide;

import android.graphics.Color;

public class ToolTip {

    String title;
    String description;
    int backgroundColor = Color.DKGRAY;

    public ToolTip setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        this.description = description;
        return this;
    }

    public ToolTip setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }
}
