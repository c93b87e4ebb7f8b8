/*
 * Drives the search, ranking, reward and iShow screens under Robolectric against the stub server,
 * signing in through the SpaceTests helpers and polling with waitFor and waitForText because
 * results arrive from background work. Screens are built from their createIntent factories; where
 * one screen starts another, the intent recorded by the shadow is used to build the next activity
 * by hand. Several tests first change server state through NetInterface (an unfollow, a comment, a
 * published work) so the screen starts from a known point. The shown helper picks the visible view
 * when more than one view carries the same id.
 */
package com.prilavex.peiyin.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Share.ShowActivity;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.group.GroupTests;
import com.prilavex.peiyin.hotRank.HotRankInfoActivity;
import com.prilavex.peiyin.hotRank.IShowCourseRankActivity;
import com.prilavex.peiyin.hotRank.RecomDubArtActivity;
import com.prilavex.peiyin.iShow.IShowCourseListActivity;
import com.prilavex.peiyin.iShow.IShowMainActivity;
import com.prilavex.peiyin.iShow.IShowWebActivity;
import com.prilavex.peiyin.iShow.iShowHotRank.IShowTopRankActivity;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.space.SpaceTests;
import com.prilavex.peiyin.view.LoadMoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.prilavex.peiyin.space.SpaceTests.signIn;
import static com.prilavex.peiyin.space.SpaceTests.signInBob;
import static com.prilavex.peiyin.space.SpaceTests.waitFor;
import static com.prilavex.peiyin.space.SpaceTests.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void searchCoursesFindsOneKeepsHistoryAndShowsNoneForAnUnknownWord() {
        signInBob();
        // Each search types into the edit field, clicks the button, then polls, since results come
        // back asynchronously.
        Activity search = Robolectric.buildActivity(SearchCourseContentActivity.class, SearchCourseContentActivity.createIntent(app)).setup().get();
        ((EditText) search.findViewById(R.id.search_edt)).setText("Lion");
        search.findViewById(R.id.search_btn).performClick();
        waitForText(search, "The Lion's Hello");
        ((EditText) search.findViewById(R.id.search_edt)).setText("zzqx");
        search.findViewById(R.id.search_btn).performClick();
        waitFor(() -> search.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        ((EditText) search.findViewById(R.id.search_edt)).setText("  ");
        search.findViewById(R.id.search_btn).performClick();
        assertEquals(app.getString(R.string.toast_search_content_cannot_be_null), ShadowToast.getTextOfLatestToast());
        // A fresh screen shows the earlier word Lion without any typing, so searches are kept as
        // history.
        Activity again = Robolectric.buildActivity(SearchCourseContentActivity.class, SearchCourseContentActivity.createIntent(app)).setup().get();
        waitForText(again, "Lion");
    }

    @Test
    public void searchUsersFindsAliceAndFollowsHer() {
        signInBob();
        NetInterface net = NetInterface.getInstance();
        // Unfollowing user 101 first lets the follow below start from a known state, so the count
        // checked at the end can be exactly one.
        net.delAttention(app, 101);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, SearchActivity.createIntent(app)).setup().get();
        ((RadioButton) search.getSupportActionBar().getCustomView().findViewById(R.id.search_user)).setChecked(true);
        waitFor(() -> true);
        long settle = System.currentTimeMillis() + 1500; // lets the screen's first load finish
        waitFor(() -> System.currentTimeMillis() > settle);
        // More than one view can carry these ids; shown takes the one on screen, which belongs to
        // the user tab.
        shown(search, EditText.class, R.id.search_edt).setText("Ali");
        shown(search, ImageView.class, R.id.search_btn).performClick();
        waitForText(search, "Alice");
        shown(search, Button.class, R.id.attention).performClick();
        // The follow is checked on the server: user 102's attention list must hold exactly one
        // entry.
        waitFor(() -> net.getAttention(102, 0, 20, "").lists.size() == 1);
    }

    @Test
    @Config(qualifiers = "land") // a phone held sideways: the three courses' rows outgrow the screen
    public void theFilterSummaryOpensTheChipPanelOnceTheChipsHaveScrolledAway() {
        signInBob();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, SearchActivity.createIntent(app)).setup().get();
        // The first LoadMoreListView on the screen is the course list; more than two rows means
        // its data has loaded.
        ListView courses = SpaceTests.views(search, LoadMoreListView.class).get(0);
        waitFor(() -> courses.getAdapter() != null && courses.getAdapter().getCount() > 2);
        View summary = search.findViewById(R.id.label_down);
        View panel = search.findViewById(R.id.label_pop);
        // Selecting row 1 scrolls the chip row off, which must make the summary bar visible.
        courses.setSelection(1);
        waitFor(() -> summary.getVisibility() == View.VISIBLE);
        // the pictures and pages still arriving lay the list out again; the user taps once it is still
        long[] laidOut = {System.currentTimeMillis()};
        // Each layout pass stamps the time, so the wait ends only after a full second without a
        // layout.
        courses.getViewTreeObserver().addOnGlobalLayoutListener(() -> laidOut[0] = System.currentTimeMillis());
        waitFor(() -> System.currentTimeMillis() - laidOut[0] > 1000);
        summary.performClick();
        waitFor(() -> true);
        // Tapping the summary must swap it for the full chip panel.
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, summary.getVisibility());
    }

    /**
     * Returns the first view of the given type with the id that is shown on screen, and fails the
     * test if there is none.
     */
    private static <T extends View> T shown(Activity activity, Class<T> type, int id) {
        for (T v : SpaceTests.views(activity, type)) {
            if (v.getId() == id && v.isShown()) return v;
        }
        throw new AssertionError("no shown view " + id);
    }

    @Test
    public void aRankedWorkShowsItsComments() {
        signIn("13800000001");
        // The comment on work 31 is posted through the network layer while the other account is
        // signed in, then the signed-in user switches back, so the comment is on the server before
        // the screen loads.
        NetInterface.getInstance().commitComment("31", "102", "Great voice", "", 0);
        signInBob();
        Activity work = Robolectric.buildActivity(HotRankInfoActivity.class, HotRankInfoActivity.createIntent(app, 31)).setup().get();
        ListView list = (ListView) work.findViewById(R.id.commentlist);
        waitFor(() -> { // scrolled down to the comments, which end above the input bar
            // Scrolling to the last row is repeated inside the poll, because the list grows as the
            // comments arrive.
            list.setSelection(list.getCount() - 1);
            return SpaceTests.text(work).contains("Great voice");
        });
    }

    @Test
    public void aListenerChoosesWeChatPayInAWorksRewardDialog() {
        signIn("13800000001");
        Activity work = Robolectric.buildActivity(HotRankInfoActivity.class, HotRankInfoActivity.createIntent(app, 31)).setup().get();
        // Waiting for a click listener keeps the tap from landing on a button that is not yet
        // wired.
        waitFor(() -> work.findViewById(R.id.reward_button) != null && work.findViewById(R.id.reward_button).hasOnClickListeners());
        GroupTests.tap(work, R.id.reward_button);
        Dialog reward = ShadowDialog.getLatestDialog();
        View payWays = reward.findViewById(R.id.change_payway);
        // Changing the account reveals the pay-way chooser; choosing WeChat Pay must hide it again
        // and set the prompt text.
        reward.findViewById(R.id.changeAccont).performClick();
        assertEquals(View.VISIBLE, payWays.getVisibility());
        reward.findViewById(R.id.wxpay).performClick();
        assertEquals(View.GONE, payWays.getVisibility());
        assertEquals(app.getString(R.string.please_uese_wxpay), ((TextView) reward.findViewById(R.id.tv_please_payway)).getText().toString());
    }

    @Test
    public void recommendedWorksListTheRankedWorks() {
        signInBob();
        // The recommended list must show the course title of the ranked work.
        waitForText(Robolectric.buildActivity(RecomDubArtActivity.class, RecomDubArtActivity.createIntent(app, "推荐作品")).setup().get(), "The Lion's Hello");
    }

    @Test
    public void courseRankAndIShowTopRanksOpen() {
        signInBob();
        // The rank for course 21 must show the signed-in user's name, and the top-rank screen its
        // national tab label.
        waitForText(Robolectric.buildActivity(IShowCourseRankActivity.class, IShowCourseRankActivity.createIntent(app, 21)).setup().get(), "Bob");
        Activity top = Robolectric.buildActivity(IShowTopRankActivity.class, IShowTopRankActivity.createIntent(app)).setup().get();
        waitForText(top, app.getString(R.string.text_rank_tab_nation));
    }

    @Test
    public void iShowModuleOnHomeOpensTheIShowCoursesAndRanksForMembersOnly() {
        signInBob();
        // The signed-in user here is not an iShow member: the home screen loads without the iShow
        // cover, and the iShow tab only shows the not-a-member toast.
        Activity notMember = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForText(notMember, "Animal Friends");
        assertNull(notMember.findViewById(R.id.iv_ishow_cover));
        Activity closed = Robolectric.buildActivity(IShowMainActivity.class, IShowMainActivity.createIntent(app)).setup().get();
        closed.findViewById(R.id.ishowRBtn).performClick();
        assertEquals(app.getString(R.string.toast_not_ishowmember), ShadowToast.getTextOfLatestToast());

        // After switching to the member account, the cover appears and its parent view takes the
        // click.
        signIn("13800000004");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.iv_ishow_cover) != null);
        ((View) main.findViewById(R.id.iv_ishow_cover).getParent()).performClick();
        // Robolectric records started activities without launching them, so the recorded intent is
        // used to build the iShow screen.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(IShowMainActivity.class.getName(), open.getComponent().getClassName());
        IShowMainActivity iShow = Robolectric.buildActivity(IShowMainActivity.class, open).setup().get();
        // The iShow screen hosts its pages through a LocalActivityManager; the current child is
        // the course page.
        Activity courses = iShow.getLocalActivityManager().getCurrentActivity();
        waitFor(() -> ((ViewGroup) courses.findViewById(R.id.topshow)).getChildCount() > 0);
        // Clicking chengdu must start the iShow course list, which must then load its courses.
        courses.findViewById(R.id.chengdu).performClick();
        Intent next = shadowOf(courses).getNextStartedActivity();
        assertEquals(IShowCourseListActivity.class.getName(), next.getComponent().getClassName());
        waitForText(Robolectric.buildActivity(IShowCourseListActivity.class, next).setup().get(), "Good Morning");
        iShow.findViewById(R.id.ishowRBtn).performClick();
        waitForText(iShow, app.getString(R.string.text_rank_tab_nation));
    }

    @Test
    public void iShowWebPageLoadsTheAddressItIsGiven() {
        Activity web = Robolectric.buildActivity(IShowWebActivity.class, IShowWebActivity.createIntent(app, "https://ishow.example/class")).setup().get();
        // The WebView's shadow records the last URL passed to it, which must be the one carried by
        // the intent.
        assertEquals("https://ishow.example/class", shadowOf((WebView) web.findViewById(R.id.ishow_web)).getLastLoadedUrl());
    }

    @Test
    public void threeOpeningsOfSearchSuggestEachTitleOnce() {
        signInBob();
        for (int i = 0; i < 3; i++) { // each opening downloads the titles in the background
            Robolectric.buildActivity(SearchActivity.class, SearchActivity.createIntent(app)).setup();
            // Each round waits at least a second and until the local database returns titles
            // matching Lion, so each of the three downloads has been stored.
            long settle = System.currentTimeMillis() + 1000;
            waitFor(() -> System.currentTimeMillis() > settle
                    && DataBaseHelper.getInstance().findAllSearchCourseAutoListByPartOfTitle("Lion") != null
                    && !DataBaseHelper.getInstance().findAllSearchCourseAutoListByPartOfTitle("Lion").isEmpty());
        }
        Activity search = Robolectric.buildActivity(SearchCourseContentActivity.class, SearchCourseContentActivity.createIntent(app)).setup().get();
        ((EditText) search.findViewById(R.id.search_edt)).setText("Lion");
        // Three downloads of the same titles must leave a single suggestion for Lion, not three.
        assertEquals(1, ((ListView) search.findViewById(R.id.autoList)).getAdapter().getCount());
    }

    @Test
    public void iShowRanksShowMyWorkInTheCountryMySchoolAndMyClass() throws Exception {
        // The member account publishes a work for course 24, and the rank screen must then list it
        // on every tab.
        signIn("13800000004");
        // A few bytes are written as the video file handed to the publish screen.
        File video = new File(app.getCacheDir(), "dubbed.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        Course course = new Course();
        course.id = 24;
        course.title = "Good Morning";
        course.video = video.getPath();
        Activity show = Robolectric.buildActivity(ShowActivity.class, ShowActivity.createIntent(app, course)).setup().get();
        show.findViewById(R.id.share_btn).performClick(); // published with no location: area 0
        // Publishing counts as done once the screen starts its next activity.
        waitFor(() -> shadowOf(show).peekNextStartedActivity() != null);

        Activity rank = Robolectric.buildActivity(IShowTopRankActivity.class, IShowTopRankActivity.createIntent(app)).setup().get();
        waitForText(rank, "Ivy");
        for (int tab = 1; tab <= 2; tab++) { // school, class
            // Tab 0, the country, is checked before the loop; on tabs 1 and 2 the member's name
            // must show and the non-member's must not.
            GroupTests.tap(((TabHost) rank.findViewById(R.id.ishowTopRank_tabhost)).getTabWidget().getChildTabViewAt(tab));
            waitForText(rank, "Ivy");
            assertFalse(SpaceTests.text(rank).contains("Bob"));
        }
    }
}
