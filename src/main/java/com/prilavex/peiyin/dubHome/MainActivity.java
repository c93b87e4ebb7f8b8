/*
 * Hosts the app's main screen, keeping the ViewPager and the RadioGroup tab bar in step in both
 * directions. The selected index comes from createIntent's extra on create and on each new intent.
 * The screen also listens for the other-device-login broadcast and shows a login dialog. On the
 * teacher tab it reads raw touch moves to open or close the Chinese-teacher search bar, while the
 * events still reach the views.
 */
package com.prilavex.peiyin.dubHome;

import android.content.Context;
import android.content.Intent;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.RadioGroup;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;
import com.prilavex.peiyin.callTeacher.TeacherFragment;
import com.prilavex.peiyin.fragment.HomeFragment;
import com.prilavex.peiyin.group.GroupFragment;
import com.prilavex.peiyin.me.MeFragment;
import com.prilavex.peiyin.util.AppUtils;
import com.welvonor.publicutils.BroadCastReceiverUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * The main screen: four tabs (home, groups, teachers, me) in a pager, chosen by the tab bar or
 * by the "which_tab" extra of createIntent.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener {
    /**
     * The broadcast action that onReceive answers with the login dialog; it is listened for from
     * onCreate to onDestroy.
     */
    public static final String ACTION_ACCOUNT_OTHER_DEVICE_LOGIN =
            "com.prilavex.moviepeiyin.intent.action.ACCOUNT_OTHER_DEVICE_LOGIN";
    private static final String EXTRA_TAB = "which_tab";
    /**
     * Pager position i, tab value i of createIntent and radio button TAB_IDS[i] all mean the same
     * tab.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_group, R.id.tab_teacher, R.id.tab_me};

    /**
     * Set by the home tab while its guide is showing.
     */
    public boolean isShowFreeChat;

    @InjectView(R.id.main_viewpager) private ViewPager viewPager;
    @InjectView(R.id.main_tabs) private RadioGroup tabGroup;
    private BroadcastReceiver otherLoginReceiver;
    /**
     * Set when the pager creates tab 2 and null before that; dispatchTouchEvent checks it.
     */
    private TeacherFragment teacherFragment;
    /**
     * The y of the last ACTION_DOWN on the teacher tab, in pixels.
     */
    private int downY;
    /**
     * Whether the Chinese-teacher search bar is open, so each gesture animates it only once.
     */
    private boolean isSearchShow;

    /**
     * tab is a pager position from 0 to 3; other values leave the current tab as it is.
     */
    public static Intent createIntent(Context context, int tab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the base class's swipe-to-close gesture on this screen.
        getSwipeBackLayout().setEnableGesture(false);
        // A limit of 4 keeps every tab's fragment attached, so switching tabs never tears one down
        // and teacherFragment stays the instance being shown.
        viewPager.setOffscreenPageLimit(TAB_IDS.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return createTab(position);
            }

            @Override
            public int getCount() {
                return TAB_IDS.length;
            }
        });
        viewPager.setOnPageChangeListener(this);
        tabGroup.setOnCheckedChangeListener(this);
        otherLoginReceiver = BroadCastReceiverUtil.registerBroadcastReceiver(this,
                new String[]{ACTION_ACCOUNT_OTHER_DEVICE_LOGIN}, this);
        // With no extra, the home tab (0) is checked, which also moves the pager through
        // onCheckedChanged.
        showTab(getIntent());
    }

    /**
     * The fragment of each tab.
     */
    private Fragment createTab(int position) {
        // Only the teacher fragment is kept in a field, since the touch handling needs it.
        switch (position) {
            case 0:
                return new HomeFragment();
            case 1:
                return new GroupFragment();
            case 2:
                return teacherFragment = TeacherFragment.newInstance();
            default:
                return new MeFragment();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showTab(intent);
    }

    private void showTab(Intent intent) {
        // Defaults to 0, so a new intent without the extra switches back to the home tab.
        int tab = intent.getIntExtra(EXTRA_TAB, 0);
        if (tab >= 0 && tab < TAB_IDS.length) {
            tabGroup.check(TAB_IDS[tab]);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id not in TAB_IDS leaves the page unchanged; the jump is not animated.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                viewPager.setCurrentItem(i, false);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Syncs the bar after a swipe. This does not loop: checking the already-checked id fires
        // no change, and setting the already-current page fires no selection.
        tabGroup.check(TAB_IDS[position]);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the teacher tab's Chinese page has the search bar. A move counts past 20 (getPx)
        // from the down point: down opens the bar while the list is at its top, up closes it.
        if (viewPager.getCurrentItem() == 2 && teacherFragment != null && teacherFragment.getCallTeacherFragment().isVisible()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each gesture starts from a new reference point.
                    downY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveY = (int) event.getY();
                    // Example: down at y 300 and a move to y 360 give isShow true. The bar then
                    // opens if the distance of 60 exceeds getPx(20), the bar is closed and the
                    // list's first item is visible. isSearchShow becomes true, so further downward
                    // moves in that gesture do nothing.
                    boolean isShow = downY < moveY;
                    if (Math.abs(moveY - downY) > AppUtils.getPx(20) && isShow != isSearchShow
                            && (!isShow || teacherFragment.getCallTeacherFragment().getIsFirstVisible())) {
                        isSearchShow = isShow;
                        teacherFragment.getCallTeacherFragment().showSearch(isShow);
                    }
                    break;
            }
        }
        // The event is always passed on, so the list under the finger still scrolls.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), ACTION_ACCOUNT_OTHER_DEVICE_LOGIN)) {
            // application is a field of the base class.
            application.showLoginDialog(R.string.text_other_device_login);
        } else {
            // Other actions go to the base class.
            super.onReceive(context, intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing the registration in onCreate.
        BroadCastReceiverUtil.unRegisterBroadcastReceiver(this, otherLoginReceiver);
        super.onDestroy();
    }
}
