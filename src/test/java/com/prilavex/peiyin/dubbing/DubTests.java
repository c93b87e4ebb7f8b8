package com.prilavex.peiyin.dubbing;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Dub.DubbingActivity;
import com.prilavex.peiyin.TestServer;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.space.SpaceTests;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the dubbing tests: the server, a signed-in user, the dubbing screen, waiting and reading it. */
final class DubTests {
    private DubTests() {
    }

    static StubServer signIn() {
        StubServer server = TestServer.ensureStarted();
        assertTrue(NetInterface.getInstance().login(RuntimeEnvironment.getApplication(), "13800000002", "123456") != null);
        return server;
    }

    /**
     * Opens the dubbing screen of a course. Robolectric's MediaPlayer plays any local file given as
     * 3 s of 32x32 video (the size of the server's clip), and the video surface is there from the start.
     */
    static DubbingActivity open(long courseId) {
        player = null;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            player = shadow;
            ReflectionHelpers.setField(shadow, "videoWidth", 32);
            ReflectionHelpers.setField(shadow, "videoHeight", 32);
        });
        DubbingActivity activity = Robolectric.buildActivity(DubbingActivity.class,
                DubbingActivity.createIntent(RuntimeEnvironment.getApplication(), courseId)).setup().get();
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.surfaceView);
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    private static volatile ShadowMediaPlayer player;

    /** Waits until the course's package is downloaded, its (three) lines are shown and its video plays. */
    static DubbingActivity openReady(long courseId) {
        DubbingActivity activity = open(courseId);
        waitFor(() -> player != null && player.getState() == ShadowMediaPlayer.State.STARTED
                && text(activity).contains("1/3"), () -> "player " + DubbingActivity.initPlayer
                + ", toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ", files "
                + java.util.Arrays.toString(new java.io.File(com.prilavex.peiyin.Constants.APP_DRAFTBOX_CACHE_DIR, "" + courseId).list())
                + ", screen " + text(activity));
        return activity;
    }

    static void waitFor(BooleanSupplier condition) {
        waitFor(condition, () -> "");
    }

    static void waitFor(BooleanSupplier condition, java.util.function.Supplier<String> state) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out " + state.get());
            }
            // the main looper's clock keeps pace with the real one, so delayed messages come due
            ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity activity) {
        return SpaceTests.text(activity);
    }

    /** The row of the subtitle list that shows the given line. */
    static View row(Activity activity, String line) {
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.dubbing_lv);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView srt = (TextView) list.getChildAt(i).findViewById(R.id.srt_tv);
            if (srt != null && srt.getText().toString().equals(line)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + line);
    }
}
