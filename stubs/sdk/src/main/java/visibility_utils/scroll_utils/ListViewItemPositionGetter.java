// Stand-in for visibility_utils: gives a ListView's child views by their position on screen.
package visibility_utils.scroll_utils;

import android.view.View;
import android.widget.ListView;

public class ListViewItemPositionGetter implements ItemsPositionGetter {

    private final ListView listView;

    public ListViewItemPositionGetter(ListView listView) {
        this.listView = listView;
    }

    @Override
    public View getChildAt(int position) {
        return listView.getChildAt(position);
    }
}
