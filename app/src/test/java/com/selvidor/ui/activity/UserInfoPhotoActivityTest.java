package com.selvidor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvidor.R;
import com.selvidor.SignedIn;
import com.selvidor.StandInServers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Photos as their owner opens them from her profile (set private, set as cover, delete), and as
 * another user sees them. Seeded: Lin has photo 1 (cover), 2 and 3 (private); Mei has photo 4
 * (cover) and 5 (private).
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoPhotoActivityTest {

    @Rule
    public StandInServers servers = new StandInServers();

    private JSONObject photo(int picId) {
        for (JSONObject photo : servers.api.table("photos")) {
            if (photo.getIntValue("picId") == picId) {
                return photo;
            }
        }
        return null;
    }

    private static String title(UserInfoPhotoActivity photos) {
        return ((TextView) photos.findViewById(R.id.txt_title)).getText().toString();
    }

    /** Her profile's photo grid once loaded, the photo at position tapped, the viewer opened. */
    private static UserInfoPhotoActivity openPhoto(String userId, int count, int position) throws Exception {
        return openPhoto(Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("userId", userId)).setup().get(), count, position);
    }

    private static UserInfoPhotoActivity openPhoto(UserInfoActivity profile, int count, int position) throws Exception {
        final GridView grid = profile.findViewById(R.id.grid_photos);
        StandInServers.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Intent next = shadowOf(profile).getNextStartedActivity();
        return next == null ? null : Robolectric.buildActivity(UserInfoPhotoActivity.class, next).setup().get();
    }

    /** Opens the settings menu and picks the item that reads label. */
    private static void choose(UserInfoPhotoActivity photos, String label) {
        photos.findViewById(R.id.btn_set).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = menu.findViewById(R.id.listview);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (label.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    private static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aPhotoSetAsCoverSetPrivateAndDeleted() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        ActivityController<UserInfoActivity> profile = Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("userId", "100001")).setup();
        final UserInfoPhotoActivity photos = openPhoto(profile.get(), 3, 1);
        profile.pause();
        assertEquals("2/3", title(photos));

        choose(photos, "Set as cover");
        StandInServers.await(() -> photo(2).getIntValue("coverFlag") == 1);
        assertEquals(0, photo(1).getIntValue("coverFlag"));
        assertEquals(photo(2).getString("picUrl"), servers.api.user(100001).getString("bgImage"));

        ((ViewPager) photos.findViewById(R.id.view_pager)).setCurrentItem(0);
        assertEquals("1/3", title(photos));
        choose(photos, "Set private");
        StandInServers.await(() -> photo(1).getIntValue("isPrivate") == 1);

        choose(photos, "Delete");
        confirm("Delete this photo?");
        StandInServers.await(() -> photo(1) == null);
        StandInServers.await(() -> title(photos).equals("1/2"));
        assertEquals(2, servers.api.table("photos").stream().filter(p -> p.getLongValue("userId") == 100001).count());

        // back on her profile, the grid shows what is left
        final GridView grid = profile.resume().get().findViewById(R.id.grid_photos);
        StandInServers.await(() -> grid.getAdapter().getCount() == 2);
    }

    /**
     * Making the last public photo private asks first; the cover can't be private, so the server
     * refuses, the user is told, and the photo stays public.
     */
    @Test
    public void theCoverCantBePrivate() throws Exception {
        SignedIn.as("mei@example.com", "123456");
        UserInfoPhotoActivity photos = openPhoto("100002", 2, 0);
        choose(photos, "Set private");
        confirm("This is your last public photo. Make it private?");
        StandInServers.await(() -> "The cover can't be private".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, photo(4).getIntValue("isPrivate"));
        assertEquals(1, photo(4).getIntValue("coverFlag"));
    }

    /**
     * Another user's private photo stays closed and is left out of the viewer's count; the viewer
     * shows the photo from the file host (in native graphics, as on a device).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void othersSeeOnlyThePublicPhotos() throws Exception {
        SignedIn.as("mei@example.com", "123456");
        assertNull(openPhoto("100001", 3, 2));
        UserInfoPhotoActivity photos = openPhoto("100001", 3, 1);
        assertEquals("2/2", title(photos));
        assertEquals(2, ((ViewPager) photos.findViewById(R.id.view_pager)).getAdapter().getCount());
        StandInServers.await(() -> StandInServers.pictureShown(photo(2).getString("picUrl")));
    }
}
