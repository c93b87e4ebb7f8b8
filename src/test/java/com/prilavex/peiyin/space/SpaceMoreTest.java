/*
 * Robolectric tests of the space screens, run against the stub server: comment messages, playing a
 * work or course, the photo picker and upload, and the web page screen. Each test signs in through
 * SpaceTests, which sets the session on the shared NetInterface, then builds an activity and calls
 * waitFor or waitForText to pump the main looper while background requests answer. Two tests block
 * a loader with a latch or a lock so that the screen pauses or closes before its data arrives, and
 * then check how the late result is handled. The Gallery provider turns the static picture list
 * into media store rows for the picker, so each test that uses it fills that list first.
 */
package com.prilavex.peiyin.space;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.TestServer;
import com.prilavex.peiyin.group.GroupTests;
import com.prilavex.peiyin.hotRank.HotRankInfoActivity;
import com.prilavex.peiyin.localaImageManager.AlbumHelper;
import com.prilavex.peiyin.localaImageManager.ImageGridActivity;
import com.prilavex.peiyin.localaImageManager.PickPhotoActivity;
import com.prilavex.peiyin.localaImageManager.PreviewActivity;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.space.dubbingart.ShowVideoActivity;
import com.prilavex.peiyin.space.message.comment.CommentMessageActivity;
import com.prilavex.peiyin.space.photo.PhotoActivity;
import com.prilavex.peiyin.space.photo.PicViewActivity;
import com.prilavex.peiyin.space.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static com.prilavex.peiyin.space.SpaceTests.signIn;
import static com.prilavex.peiyin.space.SpaceTests.signInBob;
import static com.prilavex.peiyin.space.SpaceTests.waitFor;
import static com.prilavex.peiyin.space.SpaceTests.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpaceMoreTest {
    /**
     * Application context used to build every intent; it does not belong to any activity under
     * test.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Process-wide NetInterface; its calls run as whichever account signed in last, so the order
     * of signIn calls decides who posts and who reads.
     */
    private final NetInterface net = NetInterface.getInstance();

    @Test
    public void aCommentMessageOpensTheWorkAndClearEmptiesTheList() {
        // The comment is posted from the 13800000001 account, and then signInBob switches the
        // session so that the other account's comment messages list reads it.
        signIn("13800000001");
        net.commitComment("31", "102", "Well done", "", 0);
        signInBob();
        CommentMessageActivity messages = Robolectric.buildActivity(CommentMessageActivity.class, CommentMessageActivity.createIntent(app)).setup().get();
        waitForText(messages, "Well done");
        ListView list = SpaceTests.views(messages, ListView.class).get(0);
        // Clicks the first data row, which comes after any header rows, e.g. position 1 when the
        // list has one header, and that row must open the commented work.
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        Intent next = shadowOf(messages).getNextStartedActivity();
        assertEquals(HotRankInfoActivity.class.getName(), next.getComponent().getClassName());
        // The right button asks for confirmation before clearing, so the dialog's confirm button
        // must be pressed for the clear to run.
        messages.onRightButtonClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Polls the server directly rather than the screen, so the test passes only once the clear
        // has reached the stored comments.
        waitFor(() -> net.getMessageListV32("comments", 0, 20).isEmpty());
    }

    @Test
    public void aLongPressOnTheCommentListHeaderDeletesNoMessage() {
        signIn("13800000001");
        net.commitComment("31", "102", "Keep it up", "", 0);
        signInBob();
        CommentMessageActivity messages = Robolectric.buildActivity(CommentMessageActivity.class, CommentMessageActivity.createIntent(app)).setup().get();
        waitForText(messages, "Keep it up");
        ListView list = SpaceTests.views(messages, ListView.class).get(0);
        // Long-presses position 0, the list header; if the listener consumes the press and opens a
        // dialog, confirming it must still delete nothing.
        if (list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0)) {
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        }
        // The message must still be on screen after the long press and any confirm.
        waitForText(messages, "Keep it up");
    }

    @Test
    public void aWorkPlaysInItsOwnScreen() {
        signInBob();
        // The work is fetched synchronously here and passed in the intent, so the screen only has
        // to build its player.
        ShowVideoActivity play = Robolectric.buildActivity(ShowVideoActivity.class,
                ShowVideoActivity.createIntent(app, net.getDubbingArt(31))).setup().get();
        // The player fragment is added only after the screen finishes loading, so an empty
        // fragment list means it has not loaded yet.
        waitFor(() -> !play.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void aCourseThatArrivesWhileItsScreenIsAwayPlaysOnReturn() {
        signInBob();
        CountDownLatch away = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time, so while this task blocks, any AsyncTask the
        // screen queues behind it waits as well.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                away.await(); // the course fetch queued behind this waits until the screen has gone
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        ActivityController<ShowVideoActivity> play = Robolectric.buildActivity(ShowVideoActivity.class,
                ShowVideoActivity.createIntent(app, 21)).setup().pause().stop();
        // Releasing the latch only now makes the course arrive while the screen is stopped.
        away.countDown();
        // The player fragment must be added even though the screen is stopped when the result
        // comes in.
        waitFor(() -> !play.get().getSupportFragmentManager().getFragments().isEmpty());
        play.start().resume();
        // After start and resume, the fragment in layout_video must follow the activity into the
        // resumed state rather than stay stopped.
        assertTrue(play.get().getSupportFragmentManager().findFragmentById(R.id.layout_video).isResumed());
    }

    @Test
    public void albumsThatFinishLoadingAfterThePickerClosedAreDropped() {
        signInBob();
        AlbumHelper albums = AlbumHelper.getHelper(app);
        // Holding the helper's lock keeps the picker's loading from going on, so setup and destroy
        // both finish before any albums are read.
        synchronized (albums) { // the picker's loading waits for the media store until the picker is gone
            Robolectric.buildActivity(PickPhotoActivity.class, PickPhotoActivity.createIntent(app, 2)).setup().destroy();
        }
        long gone = System.currentTimeMillis();
        // Pumps the main looper for about a second so that the delayed loading can finish and post
        // its result to the closed picker.
        waitFor(() -> System.currentTimeMillis() - gone > 1000); // the loading ends and reports back
        // A picker that is already destroyed must not store the late album list in its static
        // field.
        assertNull(PickPhotoActivity.mDataList);
    }

    @Test
    public void aWebPageOpensWithItsTitle() {
        signInBob();
        // The URL comes from the peiyin.server system property, so the page is served by the test
        // server; the test only checks that the title passed in is shown.
        Activity web = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.createIntent(app, System.getProperty("peiyin.server") + "/h5/activity", "每日打卡")).setup().get();
        waitForText(web, "每日打卡");
    }

    /** The phone's media store: the pictures in its gallery, all in one album. */
    public static class Gallery extends ContentProvider {
        /**
         * Static and shared across tests, so a test that uses it must clear it first; each entry
         * is a file path returned as one picture.
         */
        static final List<String> pictures = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores uri, selection, arguments and order and returns one row for each stored path.
         * The DATA column gets the path, and every other requested column gets "Camera", so all
         * pictures fall into a single bucket.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : pictures) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? path : "Camera";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows
         * changed.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Creates any missing parent folders, writes a 40×40 JPEG at quality 90, and returns the same
     * file so a call can be chained into getPath.
     */
    private File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Taps the add cell, picks the gallery's picture by its tick, sends it and crops it as the gallery app would. */
    private void pickAndUpload(PhotoActivity photos, GridView grid, int picture) throws Exception {
        // The last cell of the photo grid is the add cell.
        shadowOf(grid).performItemClick(grid.getAdapter().getCount() - 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_from_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(photos).getNextStartedActivityForResult();
        PickPhotoActivity album = Robolectric.buildActivity(PickPhotoActivity.class, pick.intent).setup().get();
        ListView buckets = (ListView) album.findViewById(R.id.list);
        // Waits for exactly one album, since every gallery row shares one bucket name.
        waitFor(() -> buckets.getAdapter() != null && buckets.getAdapter().getCount() == 1);
        shadowOf(buckets).performItemClick(0);
        ShadowActivity.IntentForResult open = shadowOf(album).getNextStartedActivityForResult();
        ImageGridActivity images = Robolectric.buildActivity(ImageGridActivity.class, open.intent).setup().get();
        GridView cells = (GridView) images.findViewById(R.id.gridview);
        // One grid cell for each gallery picture, so the index passed in picks the matching
        // picture.
        waitFor(() -> cells.getChildCount() == Gallery.pictures.size());
        GroupTests.tap(cells.getChildAt(picture).findViewById(R.id.image));
        Activity preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(images).getNextStartedActivityForResult().intent).setup().get();
        // The preview must show the picture's 1-based position out of two, e.g. picture 1 gives
        // "2/2"; this assumes the gallery holds two pictures.
        assertEquals(picture + 1 + "/2", ((TextView) preview.findViewById(R.id.currentPic)).getText() + "/" + ((TextView) preview.findViewById(R.id.allPhotos)).getText());
        GroupTests.tap(cells.getChildAt(picture).findViewById(R.id.isselected));
        GroupTests.tap(images, R.id.send_tv);
        // Robolectric does not pass results between activities built on their own, so each result
        // is handed back by hand, from the image grid to the album and then from the album to the
        // photo screen.
        shadowOf(album).receiveResult(open.intent, shadowOf(images).getResultCode(), shadowOf(images).getResultIntent());
        shadowOf(photos).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        ShadowActivity.IntentForResult crop = shadowOf(photos).getNextStartedActivityForResult();
        // The crop request must point at the picked picture's file.
        assertEquals("file://" + Gallery.pictures.get(picture), crop.intent.getData().toString());
        // Writes a JPEG to the crop output path, as a real crop app would, so the photo screen has
        // a file to upload.
        jpeg(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        int shown = grid.getAdapter().getCount();
        shadowOf(photos).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // One more grid cell shows that the cropped picture was uploaded and the list reloaded.
        waitFor(() -> grid.getAdapter().getCount() == shown + 1);
    }

    @Test
    public void twoPhotosPickedFromTheGalleryUploadAndOpenInTheViewer() throws Exception {
        signInBob();
        // Helper from TestServer; the crop activity itself is registered with the package manager
        // below.
        TestServer.deviceApp("gallery3d", "com.android.camera.action.CROP", "image/*");
        // Reports external storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Gallery.pictures.clear();
        Gallery.pictures.add(jpeg(new File(app.getCacheDir(), "DCIM/one.jpg")).getPath());
        Gallery.pictures.add(jpeg(new File(app.getCacheDir(), "DCIM/two.jpg")).getPath());
        // Registers Gallery under the media store authority, so the picker's media store queries
        // reach it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ComponentName cropper = new ComponentName("com.android.gallery3d", "com.android.gallery3d.CropActivity");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(cropper);
        // The filter matches the crop intent sent by the photo screen: CROP action, default
        // category, a file URI and an image type, so the intent resolves to the cropper.
        IntentFilter crops = new IntentFilter("com.android.camera.action.CROP");
        crops.addCategory(Intent.CATEGORY_DEFAULT);
        crops.addDataScheme("file");
        crops.addDataType("image/*");
        packages.addIntentFilterForActivity(cropper, crops);

        int before = net.getPhotoList(102, 0, 100).lists.size();
        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class, PhotoActivity.createIntent(app, 102)).setup().get();
        GridView grid = SpaceTests.views(photos, GridView.class).get(0);
        // The grid shows the server's existing photos plus the add cell, hence before + 1.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == before + 1);
        pickAndUpload(photos, grid, 0);
        pickAndUpload(photos, grid, 1);
        // Both uploads must have reached the server.
        assertEquals(before + 2, net.getPhotoList(102, 0, 100).lists.size());

        shadowOf(grid).performItemClick(0);
        PicViewActivity viewer = Robolectric.buildActivity(PicViewActivity.class, shadowOf(photos).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.view_pager);
        // The viewer pages through the uploaded photos only, without the add cell, so it has
        // before + 2 pages.
        assertEquals(before + 2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // Moving to page 1 must load a neighbouring page view.
        waitFor(() -> pager.getChildCount() > 1);
    }
}
