// Stand-in for TourGuide: shows the tooltip's title and description just below the target view until cleaned up.
package tourguide.tourguide;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TourGuide {

    public enum Technique {
        Click
    }

    private final Activity activity;
    private ToolTip toolTip;
    private TextView tipView;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    /**
     * This method, setPointer and setOverlay ignore their argument here, unlike TourGuide, which
     * animates the pointer and dims the screen with the overlay.
     */
    public TourGuide with(Technique technique) {
        return this;
    }

    public TourGuide setPointer(Pointer pointer) {
        return this;
    }

    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    public TourGuide setOverlay(Overlay overlay) {
        return this;
    }

    /**
     * Adds the tooltip to the activity's decor view; once the target is laid out it moves just
     * below it. Touches pass through the tooltip to the views under it.
     */
    public TourGuide playOn(final View target) {
        // With no tooltip nothing is shown here, while TourGuide would still draw its pointer and
        // overlay.
        if (toolTip == null) {
            return this;
        }
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        tipView = new TextView(activity);
        tipView.setText(toolTip.description == null ? toolTip.title : toolTip.title + "\n" + toolTip.description);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(toolTip.backgroundColor);
        tipView.setPadding(padding, padding, padding, padding);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(tipView, params);
        final TextView view = tipView;
        target.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                target.getLocationInWindow(location);
                params.topMargin = location[1] + target.getHeight();
                view.setLayoutParams(params);
            }
        });
        return this;
    }

    public void cleanUp() {
        if (tipView != null && tipView.getParent() != null) {
            ((ViewGroup) tipView.getParent()).removeView(tipView);
        }
        tipView = null;
    }
}
