/*
 * Covers the app's start with Robolectric against the StandInServers rule: the splash's routing
 * and its advert, the landing's nearby users, email sign-in, the password reset mail and one
 * settings toggle. State passes through the ShareFileUtils and SharedPrefUtils preferences and the
 * server tables in servers.api, which the tests read to see what a screen stored or sent. locateAt
 * is package-visible so other tests can give the landing a location, and splashRoute runs a splash
 * until it has routed. Before a repeated tap, the tests advance the main looper by two seconds.
 */
package com.selvidor.ui.activity;

import static com.selvidor.StandInServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.SignedIn;
import com.selvidor.StandInServers;
import com.selvidor.net.RequestConstants;
import com.selvidor.ui.widget.waterfull.MultiColumnListView;
import com.selvidor.util.ShareFileUtils;
import com.selvidor.util.SharedPrefUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the splash's route, the logged-out landing, email sign-in, the reset mail and a
 * settings toggle, each through the app's own screens against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {

    @Rule
    public StandInServers servers = new StandInServers();

    /** The device's position, which the location stand-in reports to the landing. */
    static void locateAt(double lat, double lng) {
        // Registers a network-provider Location as the last known position on the shadow
        // LocationManager. Callers set it before building the landing.
        Location location = new Location("network");
        location.setLatitude(lat);
        location.setLongitude(lng);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation("network", location);
    }

    /** Runs the splash as the launcher starts it (no extras) until its timer has routed. */
    private static Intent splashRoute() throws Exception {
        // Built without an intent, as the launcher starts it. Its finish marks that it has routed,
        // and the routed intent is the next one it started.
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        await(() -> welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void splashRoutesANewUserToTheLandingAndASignedInUserToTheTabs() throws Exception {
        // With no sign-in stored, the splash routes to the landing.
        assertEquals(DefaultActivity.class.getName(), splashRoute().getComponent().getClassName());

        // After SignedIn.as, the same splash routes to the tabs, so the choice depends on the
        // stored sign-in.
        SignedIn.as("lin@example.com", "123456");
        assertEquals(TheLTabActivity.class.getName(), splashRoute().getComponent().getClassName());
        // The day's blacklist sync: the server's list for Lin is stored.
        await(() -> SharedPrefUtils.getLong("thel_sync", "last_sync_time", 0) > 0);
        assertEquals("100004", SharedPrefUtils.getString("block_file", "blacklist", ""));
    }

    /** In native graphics, as on a device, so that the advert's picture is decoded. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theNextStartShowsTheWelcomeAdvertAndSkipGoesOnAtOnce() throws Exception {
        final WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        String advert = RequestConstants.SERVER_IP + "/files/app/ad/welcome.jpg";
        // The first start fetches the advert and stores its URL under WELCOME_PAGE_AD_IMG. The
        // test waits for that stored value rather than for anything on screen.
        await(() -> advert.equals(SharedPrefUtils.getString(SharedPrefUtils.FILE_AD, SharedPrefUtils.WELCOME_PAGE_AD_IMG, "")));
        // The first start has no advert to skip: it routes on its timer within this test.
        await(() -> first.isFinishing());
        assertEquals(DefaultActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // The second start finds the stored URL, so txt_skip is visible and the picture is loaded.
        WelcomeActivity next = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, next.findViewById(R.id.txt_skip).getVisibility());
        await(() -> StandInServers.pictureShown(advert));
        // Two quick skips must start the landing only once: after the looper idles, exactly one
        // intent was started, and the next read returns null.
        next.findViewById(R.id.txt_skip).performClick();
        next.findViewById(R.id.txt_skip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next.isFinishing());
        assertEquals(DefaultActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void theLandingListsTheUsersNearTheCurrentLocation() throws Exception {
        // The landing must store this latitude as "31.2304" and order users by distance from this
        // point.
        locateAt(31.2304, 121.4737);
        final DefaultActivity landing = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        final MultiColumnListView list = landing.findViewById(R.id.waterfullview);
        await(() -> list.getAdapter() != null);

        // Two users a row, nearest first: Ann lives in Shanghai, Kai farthest off in Shenzhen.
        List<String> names = new ArrayList<String>();
        // The adapter counts rows, not users. Each row view is a group of cells, and a cell
        // without txt_name adds no name.
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            ViewGroup cells = (ViewGroup) list.getAdapter().getView(row, null, list);
            for (int i = 0; i < cells.getChildCount(); i++) {
                TextView name = cells.getChildAt(i).findViewById(R.id.txt_name);
                if (name != null) {
                    names.add(name.getText().toString());
                }
            }
        }
        // Five users are shown, with Ann nearest and Kai farthest.
        assertEquals(5, names.size());
        assertEquals("Ann", names.get(0));
        assertEquals("Kai", names.get(4));
        assertEquals("31.2304", ShareFileUtils.getString("latitude", ""));
    }

    @Test
    public void emailSignInRefusesAWrongPasswordAndLetsTheRightOneIn() throws Exception {
        locateAt(39.91, 116.40);
        // A saved account list of one address, ending in a comma. A successful sign-in must append
        // its own address, also followed by a comma.
        ShareFileUtils.setString("account_auto_complete", "mylin@example.com,");
        DefaultActivity landing = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        landing.findViewById(R.id.email_login).performClick();
        Intent toLogin = shadowOf(landing).getNextStartedActivity();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();

        ((EditText) login.findViewById(R.id.auto_username)).setText("lin@example.com");
        ((EditText) login.findViewById(R.id.edit_password)).setText("654321");
        login.findViewById(R.id.button_login).performClick();
        final String wrong = login.getString(R.string.info_password_error);
        // A wrong password must raise info_password_error, keep the screen open and leave the key
        // preference empty.
        await(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", ShareFileUtils.getString("key", ""));

        // The main looper is moved on two seconds before the retry, as a user would pause after
        // the error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((EditText) login.findViewById(R.id.edit_password)).setText("123456");
        login.findViewById(R.id.button_login).performClick();
        await(() -> login.isFinishing());
        // Success returns RESULT_OK, stores id 100001 and appends the signed-in address to the
        // auto-complete list.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("100001", ShareFileUtils.getString("id", ""));
        assertEquals("mylin@example.com,lin@example.com,", ShareFileUtils.getString("account_auto_complete", ""));

        // The landing receives the login's own result intent, then starts the tabs and finishes
        // itself.
        shadowOf(landing).receiveResult(toLogin, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertEquals(TheLTabActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        assertTrue(landing.isFinishing());
    }

    @Test
    public void aSecondResetMailWithinHalfAnHourIsRefused() throws Exception {
        final ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((EditText) forget.findViewById(R.id.forgetPW_email_et)).setText("mei@example.com");
        // A live view of the server's reset_mails table; its size is read after each send.
        final List<?> mails = servers.api.table("reset_mails");
        final String sent = forget.getString(R.string.forgetpassword_activity_success);
        final String refused = forget.getString(R.string.forgetpassword_activity_tip);

        forget.findViewById(R.id.txt_sendemail).performClick();
        await(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, mails.size());

        // Two seconds later, well inside half an hour, a second send is refused on the app's own
        // record. A plain idle is enough for the tip toast to appear, without waiting on the
        // server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        forget.findViewById(R.id.txt_sendemail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(refused, ShadowToast.getTextOfLatestToast());

        // Without the app's own record (another phone), the server refuses and the user is told.
        ShareFileUtils.clearData();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // clearData removes that record, so the third send reaches the server. Because the refusal
        // text is the same as before, the test waits for the toast count to rise, and the table
        // must still hold one mail.
        int toasts = ShadowToast.shownToastCount();
        forget.findViewById(R.id.txt_sendemail).performClick();
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertEquals(1, mails.size());
    }

    @Test
    public void theLivePushToggleReachesTheServer() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        // livePush is absent on the server before the toggle. The click must set live_push to 1
        // locally and livePush to 1 on the server.
        assertNull(servers.api.user(100001).get("livePush"));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("pageType", 3)).setup().get();

        settings.findViewById(R.id.img_live_push).performClick();
        await(() -> ShareFileUtils.getInt("live_push", 0) == 1);
        assertEquals(1, servers.api.user(100001).getIntValue("livePush"));
    }
}
