/*
 * Opens the signed-in tab host before each test, then checks the moments tab's indicator text as a
 * moments check and the moments screens run, and checks where a tap on the discover tab's third
 * advert leads. label reads a tab's indicator through the shadow TabHost, so counts are compared
 * as whole strings such as "Moments 7". Both advert tests use tapTheLiveAdvert, which leaves the
 * nearby activity paused. Under the zh-rCN qualifier the host is expected to return to the nearby
 * live page; with default resources a live-rooms intent is expected instead.
 */
package com.selvidor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.SignedIn;
import com.selvidor.StandInServers;
import com.selvidor.service.CheckMomentsService;
import com.selvidor.util.AgeLimitedDiscCache;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The tab host's moments count, and the live-rooms advert of the discover tab. */
@RunWith(RobolectricTestRunner.class)
public class TabHostTest {

    @Rule
    public StandInServers servers = new StandInServers();

    /**
     * Set by tapTheLiveAdvert so a test can resume the nearby activity after the tap.
     */
    private TheLTabActivity host;
    private ActivityController<NearbyFragmentActivity> nearby;

    @Before
    public void signInAndOpenTheTabs() throws Exception {
        SignedIn.as("lin@example.com", "123456");
        host = Robolectric.buildActivity(TheLTabActivity.class, new Intent(RuntimeEnvironment.getApplication(), TheLTabActivity.class)).setup().get();
    }

    private String label(String tab) {
        // The indicator is a TextView whose text is the tab name, followed by the count when there
        // is one.
        return ((TextView) shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tab)).getIndicatorAsView()).getText().toString();
    }

    @Test
    public void theMomentsTabCountsNewMomentsAndMessagesUntilEachIsRead() throws Exception {
        assertEquals("Moments", label("moments"));
        // The moments check: Mei's and Kai's six moments, and Kai's mention of Lin.
        Robolectric.buildService(CheckMomentsService.class).create().startCommand(0, 1);
        StandInServers.await(() -> "Moments 7".equals(label("moments")));

        // Opening the moments screen clears the moment count and leaves 1 for the mention; opening
        // the messages screen clears that too, and the label drops its number.
        Robolectric.buildActivity(MomentsFragmentActivity.class).setup();
        StandInServers.await(() -> "Moments 1".equals(label("moments")));
        Robolectric.buildActivity(MomentsMsgsActivity.class).setup();
        StandInServers.await(() -> "Moments".equals(label("moments")));
    }

    /** The nearby tab on its nearby page, then the discover tab, whose strip's live advert is tapped. */
    private void tapTheLiveAdvert() throws Exception {
        // The adverts the start keeps.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Waits until the age-limited disc cache holds a response under the main-advert request
        // path, before the discover screen is opened.
        StandInServers.await(() -> AgeLimitedDiscCache.getAgeCache(host, "/interface/stay/appSystem!getMainAdvert.do") != null);
        // The splash routes on its timer within this test.
        StandInServers.await(() -> welcome.isFinishing());
        // The nearby activity is built from the tab spec's content intent, which gives a
        // controller the tests can pause and resume.
        Intent tab = shadowOf(shadowOf(host.getTabHost()).getSpecByTag("nearby")).getContentAsIntent();
        nearby = Robolectric.buildActivity(NearbyFragmentActivity.class, tab).setup();
        // The nearby page is selected before leaving the tab, so a later page change must come
        // from the advert tap.
        nearby.get().findViewById(R.id.rel_nearby).performClick();
        // Switching to tab 2 and pausing nearby represent leaving the nearby tab; the tap must
        // then decide where the host goes.
        host.getTabHost().setCurrentTab(2);
        nearby.pause();
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class).setup().get();
        RecyclerView strip = discover.findViewById(R.id.recyclerview_ads);
        StandInServers.await(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 3);
        // The strip is laid out by hand, wide enough that its third child exists and can be
        // clicked.
        strip.layout(0, 0, 2000, 400);
        strip.getChildAt(2).performClick();
        StandInServers.await(() -> true);
    }

    /**
     * With Chinese resources, the tap must bring the host back to tab 0, and nearby's pager must
     * show page 0 once nearby resumes.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void theLiveAdvertOpensTheNearbyTabsLivePage() throws Exception {
        tapTheLiveAdvert();
        assertEquals(0, host.getTabHost().getCurrentTab());
        nearby.resume();
        assertEquals(0, ((ViewPager) nearby.get().findViewById(R.id.nearby_viewpager)).getCurrentItem());
    }

    @Test
    public void withoutTheLivePageTheLiveAdvertOpensTheLiveRooms() throws Exception {
        tapTheLiveAdvert();
        Intent rooms = shadowOf(host).getNextStartedActivity();
        // The started intent is resolved through the package manager, so an intent that names an
        // action instead of a component also passes.
        assertEquals(LiveRoomsActivity.class.getName(), host.getPackageManager().resolveActivity(rooms, 0).activityInfo.name);
    }
}
