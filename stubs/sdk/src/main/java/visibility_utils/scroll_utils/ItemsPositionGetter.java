// Stand-in for visibility_utils: gives a list's child views by their position on screen.
package visibility_utils.scroll_utils;

import android.view.View;

public interface ItemsPositionGetter {

    View getChildAt(int position);
}
