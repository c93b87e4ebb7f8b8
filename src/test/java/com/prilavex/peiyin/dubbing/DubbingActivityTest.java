/*
 * Drives the dubbing screen end to end under Robolectric: a test signs in and opens a course with
 * DubTests.openReady, so its package is downloaded and its lines shown, then records, composes,
 * looks up a word or saves a draft. Before each test the microphone is replaced by a source
 * producing a sine tone, and AudioTrack writes are counted to tell when a take has played back.
 * Takes and mixes are read from the course's draft-box folder and checked by length and by which
 * byte ranges are non-zero. One test checks the mixer alone, and another reopens a course to see
 * its draft resume.
 */
package com.prilavex.peiyin.dubbing;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spannable;
import android.text.Selection;
import android.support.v4.app.Fragment;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsaria.mediasdk.audio.codec.AudioMix;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.prilavex.peiyin.Constants;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.Room.Dub.DubbingActivity;
import com.prilavex.peiyin.Room.Share.ShowActivity;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.database.coursedraftbox.DraftBoxCourse;
import com.prilavex.peiyin.group.GroupTests;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.space.dubbingart.DraftBoxFragment;
import com.prilavex.peiyin.space.dubbingart.DubbingListActivity;
import com.prilavex.peiyin.space.dubbingart.UnPublishFragment;
import com.welvonor.publicutils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DubbingActivityTest {

    /**
     * Each course's downloaded files, takes and mixes live in a folder named by the course id
     * under the draft-box cache.
     */
    private static File courseDir(long id) {
        return new File(Constants.APP_DRAFTBOX_CACHE_DIR, String.valueOf(id));
    }

    @Before
    public void freshCache() {
        // Clears downloads and drafts from earlier tests so each course is fetched fresh and no
        // saved draft changes what the screen shows.
        FileUtils.delFolder(Constants.APP_CACHE_BASE_DIR);
        // the microphone hears a 441 Hz tone
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample index is kept across reads, so the wave continues from one buffer to the
            // next instead of restarting.
            private long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Writes whole 16-bit samples only, each little-endian with the low byte first.
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    // Amplitude 8000 and a period of 100 samples: sample 25 gives 8000, sample 75
                    // gives -8000, sample 0 gives 0.
                    short v = (short) (8000 * Math.sin(2 * Math.PI * sample / 100));
                    data[offset + i] = (byte) v;
                    data[offset + i + 1] = (byte) (v >> 8);
                }
                return size;
            }
        });
    }

    @After
    public void quiet() {
        // Removes the tone source so it does not carry over into the next test.
        ShadowAudioRecord.clearSource();
    }

    /** Records the first line (its text given) by its record button and waits until its take has played back. */
    private static void recordFirstLine(DubbingActivity activity, String line, AtomicLong played) {
        // Counts every byte any AudioTrack writes; the listener is removed after the wait so later
        // playback in the same test is not added to played.
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> played.addAndGet(data.length);
        ShadowAudioTrack.addAudioDataListener(listener);
        // One click is expected to record the line, save the take and play it back, which is what
        // the byte count below waits for.
        DubTests.row(activity, line).findViewById(R.id.record_sound_btn).performClick();
        // 0.9 s at 88 bytes a millisecond, recorded, then played back
        DubTests.waitFor(() -> played.get() >= 900 * 88, () -> "played " + played.get() + " toast "
                + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " files " + java.util.Arrays.toString(courseDir(activity.getIntent().getLongExtra("course_id", 0)).listFiles()));
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    /**
     * True if any byte in the range from (inclusive) to to (exclusive) is non-zero; an empty range
     * gives false.
     */
    private static boolean nonZero(byte[] data, int from, int to) {
        for (int i = from; i < to; i++) {
            if (data[i] != 0) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void downloadsTheCoursePackageAndShowsTheSubtitleLines() {
        DubTests.signIn();
        DubbingActivity activity = DubTests.openReady(21);
        String screen = DubTests.text(activity);
        assertEquals("The Lion's Hello", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The first two of the three lines must show, each with its index out of the count.
        assertTrue(screen, screen.contains("1/3") && screen.contains("Hello there.") && screen.contains("2/3") && screen.contains("Let's begin."));
        File dir = courseDir(21);
        // The package files are named from the course id: c21.mp4, c21.mp3 and c21_en.srt.
        assertTrue(new File(dir, "c21.mp4").length() > 0);
        assertTrue(new File(dir, "c21.mp3").length() > 0);
        assertTrue(new File(dir, "c21_en.srt").length() > 0);
    }

    @Test
    public void recordingALineWritesItsVoiceAndPlaysItBack() throws Exception {
        DubTests.signIn();
        DubbingActivity activity = DubTests.openReady(23);
        AtomicLong played = new AtomicLong();
        recordFirstLine(activity, "Good morning, where to?", played);

        // The first line's take is stored as 0.pcm, named by its line index counted from zero.
        byte[] pcm = Files.readAllBytes(new File(courseDir(23), "0.pcm").toPath());
        // 900 * 88 = 79200 bytes, the 0.9 s length of the first line.
        assertEquals(900 * 88, pcm.length);
        // Sample 0 of the tone is sin(0) = 0, so bytes 0 and 1 are zero; sample 1 is about 502, so
        // bytes 2 and 3 show the tone reached the file.
        assertTrue(pcm[2] != 0 || pcm[3] != 0);
        // Playback wrote exactly as many bytes as were recorded: the whole take and nothing else.
        assertEquals(pcm.length, played.get());
    }

    @Test
    public void composingMakesAnMp4WithVideoAndTheNewSoundAndOpensTheShareScreen() throws Exception {
        DubTests.signIn();
        DubbingActivity activity = DubTests.openReady(24);
        recordFirstLine(activity, "Good morning, sunshine!", new AtomicLong());

        ListView list = (ListView) activity.findViewById(R.id.dubbing_lv);
        // The compose button sits in the list's footer, not in a row, so it is found through the
        // shadow's footer views.
        shadowOf(list).getFooterViews().get(0).findViewById(R.id.combin_btn).performClick();
        final Intent[] next = new Intent[1];
        // Assigning inside the condition keeps the intent that ended the wait, since
        // getNextStartedActivity removes it from the queue.
        DubTests.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ShowActivity.class.getName(), next[0].getComponent().getClassName());

        Course course = (Course) next[0].getSerializableExtra("Course");
        assertTrue(course.video, course.video.endsWith(".mp4") && new File(course.video).length() > 0);
        // mp4parser reads the composed file's tracks; in MP4 the handler "vide" marks a video
        // track and "soun" a sound track.
        try (FileDataSourceImpl mp4 = new FileDataSourceImpl(course.video)) {
            List<String> handlers = new ArrayList<>();
            for (Track track : MovieCreator.build(mp4).getTracks()) {
                handlers.add(track.getHandler());
                // Each track must hold samples, so a track without samples fails the test.
                assertFalse(track.getHandler(), track.getSamples().isEmpty());
            }
            assertTrue(handlers.toString(), handlers.contains("vide") && handlers.contains("soun"));
        }

        // the mix (44.1 kHz stereo, 176.4 bytes a ms) holds the voice over the first line (0-0.9 s) and the silent background after it
        File[] mixes = courseDir(24).listFiles((dir, name) -> name.matches("\\d{6,}\\.pcm"));
        assertEquals(1, mixes.length);
        byte[] mix = Files.readAllBytes(mixes[0].toPath());
        // 176 * 2900 bytes is at least 2.9 s, close to the 3 s the player in DubTests reports.
        assertTrue(mix.length >= 176 * 2900);
        assertTrue(nonZero(mix, 0, 176 * 900));
        // Starts at 177 * 1000 = 177000 bytes, a little past 1 s (176400 bytes), leaving a margin
        // after the voice ends at 0.9 s.
        assertFalse(nonZero(mix, 177 * 1000, mix.length));
    }

    @Test
    public void aVoiceAndABackgroundOfOppositeSignMixAsTheirSum() {
        byte[] voice = {0x00, 0x40}; // 16384
        byte[] background = {0x00, (byte) 0xC0, 0x00, (byte) 0xC0}; // -16384 left and right
        ByteBuffer out = ByteBuffer.allocate(4);
        // Two bytes of mono voice go over four bytes of stereo background: 16384 + (-16384) = 0 on
        // both channels, so the output is all zeros and 4 bytes are reported.
        assertEquals(4, AudioMix.getInstance().pcmMixEx(voice, background, 2, 4, out));
        assertArrayEquals(new byte[4], out.array());
    }

    @Test
    public void aWordOfALineIsLookedUpAndAddedToTheWordBookAndTheLinesKeepTheirRoom() {
        DubTests.signIn();
        DubbingActivity activity = DubTests.openReady(21);
        ListView lines = (ListView) activity.findViewById(R.id.dubbing_lv);
        // The list's height before the word panel opens, compared after it closes.
        int height = lines.getHeight();
        TextView line = (TextView) DubTests.row(activity, "Hello there.").findViewById(R.id.srt_tv);
        Spannable text = (Spannable) line.getText();
        // The first clickable span within characters 0 to 5, the word later looked up as Hello.
        ClickableSpan word = text.getSpans(0, 5, ClickableSpan.class)[0];
        // The span's bounds are selected before onClick, matching the selection a tap on the word
        // leaves.
        Selection.setSelection(text, text.getSpanStart(word), text.getSpanEnd(word));
        word.onClick(line);

        View panel = activity.findViewById(R.id.fl_word_wrap);
        // The panel is shown asynchronously, hence the wait instead of an immediate check.
        DubTests.waitFor(() -> panel.getVisibility() == View.VISIBLE);
        panel.findViewById(R.id.add_to_word_book).performClick();
        // The word book is searched by the signed-in user's uid as a string and by the word's
        // name.
        assertFalse(DataBaseHelper.getInstance().findAllWordListByWordName(
                String.valueOf(NetInterface.getInstance().getUid()), "Hello").isEmpty());
        // a tap beside the word's card closes it, and the lines have their whole room again
        panel.performClick();
        // Runs pending main-looper work so the panel's hiding and the relayout take effect before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(height, lines.getHeight());
    }

    @Test
    public void aDubbingSavedToTheDraftBoxIsListedThereAndResumesWithItsRecordedLine() {
        DubTests.signIn();
        DubbingActivity activity = DubTests.openReady(23);
        recordFirstLine(activity, "Good morning, where to?", new AtomicLong());

        // Going back after a recording brings up a dialog; option1 is the choice expected to save
        // to the draft box and finish the screen.
        activity.findViewById(R.id.back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.option1).performClick();
        assertTrue(activity.isFinishing());
        DraftBoxCourse draft = DataBaseHelper.getInstance().findDraftBoxCourseByCourseId("23");
        assertNotNull(draft);
        // One of the three lines is recorded, so complete_srt is 1 of max_srt 3.
        assertEquals(1, draft.complete_srt);
        assertEquals(3, draft.max_srt);

        // The list screen is built with 102, and the draft tab is then opened by tapping
        // tv_draftbox.
        DubbingListActivity works = Robolectric.buildActivity(DubbingListActivity.class, DubbingListActivity.createIntent(activity, 102)).setup().get();
        GroupTests.tap(works, R.id.tv_draftbox);
        // Both pages are found by fragment class; each has its own empty note and list.
        View unpublished = page(works, UnPublishFragment.class), drafts = page(works, DraftBoxFragment.class);
        // Rows load asynchronously; one child means the single saved draft.
        DubTests.waitFor(() -> ((ListView) drafts.findViewById(R.id.list)).getChildCount() == 1);
        assertTrue("nothing unpublished: the note shows", noteShows(unpublished));
        assertFalse("a draft: its row covers the note", noteShows(drafts));

        // Reopening the course picks up the draft: the recorded line shows its play-back button
        // and the unrecorded next line keeps it hidden.
        DubbingActivity resumed = DubTests.openReady(23);
        assertEquals(View.VISIBLE, DubTests.row(resumed, "Good morning, where to?").findViewById(R.id.play_back_btn).getVisibility());
        assertEquals(View.INVISIBLE, DubTests.row(resumed, "The train station, please.").findViewById(R.id.play_back_btn).getVisibility());
    }

    private static View page(DubbingListActivity works, Class<? extends Fragment> type) {
        // The first attached fragment of the given type; get() throws if there is none.
        return works.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    /** Whether the page's 还没有本地配音 can be read, not covered by the white list of its rows. */
    private static boolean noteShows(View page) {
        TextView note = (TextView) page.findViewById(R.id.tv_has_no);
        // The note counts as shown only when it is visible, holds the expected text, and the list
        // ends at or above its top, so no row covers it.
        return note.isShown() && "还没有本地配音".equals(note.getText().toString()) && page.findViewById(R.id.list).getBottom() <= note.getTop();
    }
}
