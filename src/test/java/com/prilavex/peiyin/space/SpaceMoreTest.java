package com.prilavex.peiyin.space;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.TestServer;
import com.prilavex.peiyin.hotRank.HotRankInfoActivity;
import com.prilavex.peiyin.localaImageManager.PickPhotoActivity;
import com.prilavex.peiyin.localaImageManager.entity.ImageItem;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.space.dubbingart.ShowVideoActivity;
import com.prilavex.peiyin.space.message.comment.CommentMessageActivity;
import com.prilavex.peiyin.space.photo.PhotoActivity;
import com.prilavex.peiyin.space.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.prilavex.peiyin.space.SpaceTests.signIn;
import static com.prilavex.peiyin.space.SpaceTests.signInBob;
import static com.prilavex.peiyin.space.SpaceTests.waitFor;
import static com.prilavex.peiyin.space.SpaceTests.waitForText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpaceMoreTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NetInterface net = NetInterface.getInstance();

    @Test
    public void aCommentMessageOpensTheWorkAndClearEmptiesTheList() {
        signIn("13800000001");
        net.commitComment("31", "102", "Well done", "", 0);
        signInBob();
        CommentMessageActivity messages = Robolectric.buildActivity(CommentMessageActivity.class, CommentMessageActivity.createIntent(app)).setup().get();
        waitForText(messages, "Well done");
        ListView list = SpaceTests.views(messages, ListView.class).get(0);
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        Intent next = shadowOf(messages).getNextStartedActivity();
        assertEquals(HotRankInfoActivity.class.getName(), next.getComponent().getClassName());
        messages.onRightButtonClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> net.getMessageListV32("comments", 0, 20).isEmpty());
    }

    @Test
    public void aWorkPlaysInItsOwnScreen() {
        signInBob();
        ShowVideoActivity play = Robolectric.buildActivity(ShowVideoActivity.class,
                ShowVideoActivity.createIntent(app, net.getDubbingArt(31))).setup().get();
        waitFor(() -> !play.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void aWebPageOpensWithItsTitle() {
        signInBob();
        Activity web = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.createIntent(app, System.getProperty("peiyin.server") + "/h5/activity", "Daily check-in")).setup().get();
        waitForText(web, "Daily check-in");
    }

    @Test
    public void aPhotoPickedFromTheGalleryIsCroppedUploadedAndListed() throws Exception {
        signInBob();
        TestServer.deviceApp("gallery3d", "com.android.camera.action.CROP", "image/*");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int before = net.getPhotoList(102, 0, 100).lists.size();
        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class, PhotoActivity.createIntent(app, 102)).setup().get();
        GridView grid = SpaceTests.views(photos, GridView.class).get(0);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == before + 1);
        shadowOf(grid).performItemClick(before);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_from_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(photos).getNextStartedActivityForResult();
        assertEquals(PickPhotoActivity.class.getName(), pick.intent.getComponent().getClassName());

        File picture = new File(app.getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<ImageItem> picked = new ArrayList<ImageItem>();
        picked.add(new ImageItem(picture.getPath()));
        shadowOf(photos).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("SELECT_MAP", picked).putExtra("cancel", false));
        ShadowActivity.IntentForResult crop = shadowOf(photos).getNextStartedActivityForResult();
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        cropped.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(photos).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> net.getPhotoList(102, 0, 100).lists.size() == before + 1);
    }
}
