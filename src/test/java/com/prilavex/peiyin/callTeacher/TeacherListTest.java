/*
 * Drives the teacher tab of MainActivity, opened with page 2. The first test waits for foreign and
 * then Chinese teachers and the promotion view, and checks that no toast appeared. It then closes
 * the promotion and pulls the list down to show the search bar. There it searches for a name
 * fragment and for a name nobody has, clears the field, and pushes up to hide the bar. The second
 * test switches foreign then Chinese tabs and waits for the Chinese teacher. swipe feeds raw touch
 * events to the activity and advances the main looper so the bar's animation finishes.
 */
package com.prilavex.peiyin.callTeacher;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.group.GroupTests;
import com.prilavex.peiyin.space.SpaceTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.prilavex.peiyin.callTeacher.CallTests.texts;
import static com.prilavex.peiyin.callTeacher.CallTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeacherListTest {

    @Test
    public void teacherTabListsForeignThenChineseTeachers_andShowsItsPromotionWithNoErrorToast_andAPullDownOpensTheSearch() {
        CallTests.logIn(CallTests.BOB);
        Activity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), 2)).setup().get();
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("Tom"));
        main.findViewById(R.id.ll_chinese).performClick();
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("Alice"));
        waitFor(() -> SpaceTests.views(main, View.class).stream().anyMatch(v -> v.getId() == R.id.rl_active && v.isShown()));
        CallTests.settle();
        assertEquals(0, ShadowToast.shownToastCount()); // no promotion at home or for the foreign teachers: no error either

        // The search widgets live in the view of the fragment returned by getCallTeacherFragment,
        // so later lookups go through that view instead of the activity.
        View page = ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TeacherFragment).map(f -> ((TeacherFragment) f).getCallTeacherFragment().getView()).findFirst().get();
        GroupTests.tap(page.findViewById(R.id.iv_active_cancel));
        swipe(main, 150, 300); // a pull down at the list's top opens the search bar
        GroupTests.tap(page.findViewById(R.id.tv_search));
        View found = page.findViewById(R.id.container);
        View nobody = found.findViewById(R.id.ll_nothing);
        ((TextView) page.findViewById(R.id.search_edt)).setText("lic");
        GroupTests.tap(page.findViewById(R.id.search_cancel_tv));
        waitFor(() -> texts(found).contains("Alice"));
        ((TextView) page.findViewById(R.id.search_edt)).setText("无此人");
        GroupTests.tap(page.findViewById(R.id.search_cancel_tv));
        // found and nobody were looked up before searching, so the same view objects are checked
        // after each result.
        waitFor(() -> nobody.isShown() && !texts(found).contains("Alice"));
        assertTrue(texts(nobody).contains("没有找到相关内容"));
        GroupTests.tap(page.findViewById(R.id.iv_clear_input));
        GroupTests.tap(page.findViewById(R.id.search_cancel_tv)); // 取消 with the field empty
        swipe(main, 300, 150); // a push up closes it
        // Height 0 means the search bar is fully collapsed again after the push up.
        assertEquals(0, page.findViewById(R.id.tv_search).getHeight());
        CallTests.settle();
    }

    @Test
    public void theChineseTabShowsItsTeachersWhenTheForeignTabWasTappedFirst() {
        CallTests.logIn(CallTests.BOB);
        Activity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), 2)).setup().get();
        View page = ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TeacherFragment).findFirst().get().getView();
        waitFor(() -> texts(page).contains("Tom"));
        // Foreign first, then Chinese: switching back must still fill the Chinese list.
        main.findViewById(R.id.ll_foreigner).performClick();
        main.findViewById(R.id.ll_chinese).performClick();
        waitFor(() -> texts(page).contains("Alice"));
        CallTests.settle();
    }

    /** A finger moved straight down (or up) the screen, with the frames the bar's animation takes after it. */
    private static void swipe(Activity activity, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // x stays at 160 while y moves from fromY to toY in five equal steps 10 ms apart; for
        // example, 150 to 300 gives 180, 210, 240, 270 and 300.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 160, fromY + (toY - fromY) * i / 5, 0));
        }
        // The lift comes at 60 ms, after the last move at 50 ms.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 160, toY, 0));
        // One second of looper time lets the bar's animation reach its end before the test reads
        // heights.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
}
