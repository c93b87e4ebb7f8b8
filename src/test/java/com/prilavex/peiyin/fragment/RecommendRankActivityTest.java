/*
 * Tests of the recommend-rank screen after signing in as Alice: first the QR code part showing her
 * name, then, after tapping the ranking button, the ranking and its sort control. The second test
 * checks a ranking row's rendered lines against formatted string resources.
 */
package com.prilavex.peiyin.fragment;

import com.prilavex.peiyin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecommendRankActivityTest {

    @Test
    public void myQrCodeThenTheRecommendRanking() {
        HomeTests.signIn();
        RecommendRankActivity activity = Robolectric.buildActivity(RecommendRankActivity.class).setup().get();
        // The QR label is the nickname followed directly by the text_my_qrcode string.
        HomeTests.waitFor(() -> HomeTests.text(activity).contains("Alice" + activity.getString(R.string.text_my_qrcode)));

        activity.findViewById(R.id.recommendRankBtn).performClick();
        // Either the list or the no-data view counts, so this step passes with or without rank
        // data.
        HomeTests.waitFor(() -> shown(activity, R.id.recommendRankList) || shown(activity, R.id.has_no_rank_data));
        // The sort control must be visible in both cases.
        assertTrue(activity.findViewById(R.id.sort).isShown());
    }

    @Test
    public void theRankingCountsTheUsersEachInvited() {
        HomeTests.signIn();
        RecommendRankActivity activity = Robolectric.buildActivity(RecommendRankActivity.class).setup().get();
        activity.findViewById(R.id.recommendRankBtn).performClick();
        // Formatting with 2 and 0 builds the total and today's counts Alice's row is expected to
        // show.
        String total = activity.getString(R.string.ui2_recommend_total, 2), fresh = activity.getString(R.string.ui2_recommend_new, 0);
        // Alice invited Bob and Ivy, neither today
        HomeTests.waitFor(() -> HomeTests.text(activity).contains("1\nAlice\n" + total + "\n" + fresh));
    }

    /**
     * Checks for null before isShown so an id missing from the current layout gives false rather
     * than an exception.
     */
    private static boolean shown(RecommendRankActivity activity, int id) {
        return activity.findViewById(id) != null && activity.findViewById(id).isShown();
    }
}
