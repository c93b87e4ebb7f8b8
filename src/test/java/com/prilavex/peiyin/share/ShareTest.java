/*
 * Checks sharing a dubbed work: openShare signs in, fetches work 31 from the server and builds the
 * full share screen from its fields. Each share test clears the last share recorded on the QQ,
 * WeChat or Weibo SDK class, clicks that button and waits for the field to be set; the captured
 * share must carry the work's page path and course title. The last test shares another user's work
 * from its rank page and checks the server's share flag and the success toast.
 */
package com.prilavex.peiyin.share;

import android.app.Activity;
import android.content.Context;

import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Share.ShareFullActivity;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.group.GroupTests;
import com.prilavex.peiyin.hotRank.HotRankInfoActivity;
import com.prilavex.peiyin.net.NetInterface;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.prilavex.peiyin.space.SpaceTests.signIn;
import static com.prilavex.peiyin.space.SpaceTests.signInBob;
import static com.prilavex.peiyin.space.SpaceTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private Activity openShare() throws InterruptedException {
        Thread.sleep(600); // the screen drops a tap that comes within 500 ms of the last one
        signInBob();
        DubbingArt art = NetInterface.getInstance().getDubbingArt(31);
        return Robolectric.buildActivity(ShareFullActivity.class,
                ShareFullActivity.createIntent(app, art.pic, art.share_url, art.course_title, "Bob", art)).setup().get();
    }

    @Test
    public void shareAWorkToQq() throws Exception {
        // Cleared first, so the wait sees only this test's share.
        Tencent.lastShare = null;
        Activity share = openShare();
        share.findViewById(R.id.btn_qq).performClick();
        waitFor(() -> Tencent.lastShare != null);
        String sent = Tencent.lastShare.toString();
        assertTrue(sent, sent.contains("/page/show?id=31") && sent.contains("The Lion's Hello"));
    }

    @Test
    public void shareAWorkToWeChat() throws Exception {
        WXAPIFactory.lastShare = null;
        Activity share = openShare();
        share.findViewById(R.id.btn_wechat).performClick();
        waitFor(() -> WXAPIFactory.lastShare != null);
        // The WeChat message carries the title in its description and the link in a web-page
        // object.
        assertTrue(String.valueOf(WXAPIFactory.lastShare.message.description).contains("The Lion's Hello"));
        assertTrue(String.valueOf(((com.tencent.mm.sdk.modelmsg.WXWebpageObject) WXAPIFactory.lastShare.message.mediaObject).webpageUrl).contains("/page/show?id=31"));
    }

    @Test
    public void shareAWorkToWeibo() throws Exception {
        WeiboShareSDK.lastMessage = null;
        Activity share = openShare();
        share.findViewById(R.id.btn_weibo).performClick();
        waitFor(() -> WeiboShareSDK.lastMessage != null);
        String sent = WeiboShareSDK.lastMessage.textObject.text;
        assertTrue(sent, sent.contains("/page/show?id=31") && sent.contains("The Lion's Hello"));
    }

    @Test
    public void homeLeavesTheShareScreenForTheMainScreen() throws Exception {
        Activity share = openShare();
        share.findViewById(R.id.tv_home).performClick();
        // Home must start the main screen and finish the share screen.
        assertEquals(MainActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());
    }

    @Test
    public void sharingSomeoneElsesWorkToWeiboIsCountedOnceAndItOffersAReward() {
        signIn("13800000001");
        // Work 31 must start with is_share 1 on the server for this account; sharing it to Weibo
        // from the fifth dialog item must turn that to 0 and show the success toast.
        Activity work = Robolectric.buildActivity(HotRankInfoActivity.class, HotRankInfoActivity.createIntent(app, 31)).setup().get();
        // The reward view must be on screen before the share.
        waitFor(() -> work.findViewById(R.id.reward).isShown());
        assertEquals(1, NetInterface.getInstance().getDubbingArt(31).is_share);
        GroupTests.tap(work, R.id.tvshareBtn);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4); // 微博
        waitFor(() -> NetInterface.getInstance().getDubbingArt(31).is_share == 0);
        assertEquals(work.getString(R.string.toast_share_success), ShadowToast.getTextOfLatestToast());
    }
}
