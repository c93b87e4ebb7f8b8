/*
 * Shows a user's dubbing works in three tabs (published, unpublished, draft box): a ViewPager
 * pages through three fragments, three tab labels show live counts, and a cursor image slides
 * under the tabs as the pager scrolls. The published count arrives later from
 * GetMyDubbingArtCountTask through OnLoadFinished, while the unpublished and draft counts are read
 * from DataBaseHelper during onCreate. The Reduce callbacks, plus an upload-success broadcast,
 * adjust those counts and rewrite the labels. curTab is shared by the page listener and the
 * action-bar right button, which forwards to the IEditOptions registered for that tab.
 */
package com.prilavex.peiyin.space.dubbingart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;
import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.view.ActionBarViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DubbingListActivity extends BaseFragmentActivity implements ActionBarViewHelper.OnActionBarButtonClick, OnLoadFinishListener, DubbingArtCountChangeInterface {
    public static final String KEY_IS_TO_PUBLISH = "is_to_publish";
    /**
     * Published count; it stays 0 until the count task reports back, though the upload broadcast
     * may already have incremented it.
     */
    private long dubbingArtNum;
    private long unPublish;
    private long draftBox;
    private ImageView cursor;// 动画图片
    private TextView tvPublished, tvUnPublish, tvDraftbox;
    private int uid;
    private List<View> listTabViews;
    private ViewPager viewPager;
    private DraftBoxFragment draftBoxFragment;
    private UnPublishFragment unPublishFragment;
    private DubbingListFragment dubbingListFragment;
    private FrameLayout.LayoutParams layoutParams;
    private ActionBarViewHelper actionBarViewHelper;
    private TextView rightView;
    private int screenWidth;
    private boolean isToUnPublish;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Index of the highlighted tab, 0 to 2 in page order; setTab reads it as the previous tab
     * before overwriting it.
     */
    private int curTab = 0;

    public interface IEditOptions {
        public void editChange();
    }

    /**
     * Keyed by tab index; registering again for the same index replaces the earlier handler.
     */
    private HashMap<Integer, IEditOptions> editOptionsInterfaceMaps = new HashMap<Integer, IEditOptions>();

    @Override
    public void DubbingArtReduce(int reduceNum) {
        // Worked example: a published count of 5 reduced by 2 gives the label text "(3)".
        dubbingArtNum -= reduceNum;
        tvPublished.setText(getString(R.string.text_published) + "(" + (dubbingArtNum) + ")");
    }

    @Override
    public void UnPublishReduce(int reduceNum) {
        unPublish -= reduceNum;
        tvUnPublish.setText(getString(R.string.text_no_publish) + "(" + String.valueOf(unPublish) + ")");

    }

    @Override
    public void DraftboxReduce(int reduceNum) {
        draftBox -= reduceNum;
        tvDraftbox.setText(getString(R.string.text_draftbox) + "(" + String.valueOf(draftBox) + ")");
    }

    public void addEditOptionsInterface(int tabId, IEditOptions editOptionsInterface) {
        this.editOptionsInterfaceMaps.put(tabId, editOptionsInterface);
    }

    /**
     * Passing true makes initViewPager open on page 1, the unpublished tab.
     */
    public static Intent createIntent(Context context, int suid, boolean isToUnPublish) {
        Intent intent = new Intent(context, DubbingListActivity.class);
        intent.putExtra("uid", suid);
        intent.putExtra(KEY_IS_TO_PUBLISH, isToUnPublish);
        return intent;
    }

    /**
     * Without the flag, getBooleanExtra falls back to false, so the screen opens on page 0.
     */
    public static Intent createIntent(Context context, int suid) {
        Intent intent = new Intent(context, DubbingListActivity.class);
        intent.putExtra("uid", suid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each upload-success broadcast moves one work from unpublished to published, for example
        // 4/0 becomes 5/0, because unPublish is clamped at zero; the receiver is unregistered in
        // onDestroy.
        broadcastReceiver = BroadCastReceiverUtil.registerBroadcastReceiver(this, new String[]{"com.prilavex.moviepeiyin.intent.action.UPLOAD_ART_SUCCESS"}, new BroadCastReceiverUtil.OnReceiveBroadcast() {

            @Override
            public void onReceive(Context context, Intent intent) {
                dubbingArtNum += 1;
                unPublish -= 1;
                unPublish = unPublish >= 0 ? unPublish : 0;
                tvPublished.setText(getString(R.string.text_published) + "(" + dubbingArtNum + ")");
                tvUnPublish.setText(getString(R.string.text_no_publish) + "("
                        + String.valueOf(unPublish) + ")");
            }
        });
        setContentView(R.layout.activity_dubbinglist);

        // Defaults to 0 when absent; this uid only goes to DubbingListFragment, while the
        // unpublished count below uses the application's uid.
        uid = getIntent().getIntExtra("uid", 0);
        isToUnPublish = getIntent().getBooleanExtra(KEY_IS_TO_PUBLISH, false);
        // Must run before initViewPager, because initFragments hands rightView to every fragment
        // and it would still be null otherwise.
        initActionBar();
        initViewPager();

        // Asynchronous; its result comes back through OnLoadFinished with the source name
        // "GetMyDubbingArtCountTask".
        new GetMyDubbingArtCountTask(this, this).execute();
        // Read after initViewPager, because the tab TextViews are only looked up inside
        // initTabView.
        unPublish = DataBaseHelper.getInstance().getDubbingArtCount("" + IShowDubbingApplication.getInstance().getUid());
        draftBox = DataBaseHelper.getInstance().getCountDraftBoxCourse();
        tvUnPublish.setText(getString(R.string.text_no_publish) + "("
                + String.valueOf(unPublish) + ")");
        tvDraftbox.setText(getString(R.string.text_draftbox) + "("
                + String.valueOf(draftBox) + ")");

    }

    private void initViewPager() {
        initFragments();
        viewPager = (ViewPager) findViewById(R.id.vPager);
        // List order fixes the page indices: 0 published, 1 unpublished, 2 draft, matching
        // MyOnClickListener indices and the onPageSelected switch.
        List<BaseFragment> fragments = new ArrayList<BaseFragment>();
        fragments.add(dubbingListFragment);
        fragments.add(unPublishFragment);
        fragments.add(draftBoxFragment);
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        initTabView();// 初始化可动画view布局、实例化
        initImageView();
        // The page listener and tab views are already in place here, so jumping to page 1 can
        // update the tab highlight.
        if (isToUnPublish) {
            viewPager.setCurrentItem(1);
        }
    }

    private void initActionBar() {
        // The back icon's click finishes the activity; the right text view acts as the edit toggle
        // and is routed through onRightButtonClick.
        actionBarViewHelper = new ActionBarViewHelper(this, getSupportActionBar(),
                this, getString(R.string.text_my_dub), R.drawable.ic_back, 0, null, getString(R.string.text_edit_));
        actionBarViewHelper.show();
        rightView = actionBarViewHelper.getTvRight();
    }

    private void initFragments() {
        dubbingListFragment = DubbingListFragment.newInstance(this.uid, null, rightView, this, 0);
        unPublishFragment = UnPublishFragment.newInstance(rightView, this);
        draftBoxFragment = DraftBoxFragment.newInstance(rightView, this);
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    @Override
    public void onRightButtonClick() {
        if (this.editOptionsInterfaceMaps != null) {
            // Looks up the handler for the current tab; if that tab's fragment registered none,
            // the click does nothing.
            IEditOptions editOptionsInterface = this.editOptionsInterfaceMaps.get(curTab);
            if (editOptionsInterface != null)
                editOptionsInterface.editChange();
        }
    }

    /**
     * 初始化头标
     */
    private void initTabView() {
        listTabViews = new ArrayList<View>();
        tvPublished = (TextView) findViewById(R.id.tv_publish);
        tvUnPublish = (TextView) findViewById(R.id.tv_unpublish);
        tvDraftbox = (TextView) findViewById(R.id.tv_draftbox);
        listTabViews.add(tvPublished);
        listTabViews.add(tvUnPublish);
        listTabViews.add(tvDraftbox);
        tvPublished.setOnClickListener(new MyOnClickListener(0));
        tvUnPublish.setOnClickListener(new MyOnClickListener(1));
        tvDraftbox.setOnClickListener(new MyOnClickListener(2));
    }

    /**
     * 头标点击监听
     *
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Logs an analytics event for the tapped tab, then changes the page; highlighting is
            // left to the page-change listener.
            if (index == 0) {
                YouMengEvent.youMengEvent("me_my_dubbing", "Tap", "relese");
            } else if (index == 1) {
                YouMengEvent.youMengEvent("me_my_dubbing", "Tap", "unrelese");
            } else if (index == 2) {
                YouMengEvent.youMengEvent("me_my_dubbing", "Tap", "draft");
            }
            viewPager.setCurrentItem(index);
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * The same fragment instances are kept for the adapter's lifetime; getItem returns them by
         * position.
         */
        public List<BaseFragment> mListViews;

        public MyPagerAdapter(FragmentManager fm, List<BaseFragment> mListViews) {
            super(fm);
            this.mListViews = mListViews;
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            return mListViews.get(arg0);
        }

    }

    private void setTab(int id) {
        ((TextView) listTabViews.get(curTab)).setTextColor(0xff666666);
        TextView ind = (TextView) listTabViews.get(id);
        ind.setTextColor(getResources().getColor(R.color.c1));
        curTab = id;
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int arg0) {
            // After highlighting, the newly shown fragment is told to refresh its edit state.
            setTab(arg0);
            switch (arg0) {
                case 0:
                    dubbingListFragment.flashEditStatu();
                    break;
                case 1:
                    unPublishFragment.flashEditStatu();
                    break;
                case 2:
                    draftBoxFragment.flashEditStatu();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            if (layoutParams != null) {
                // arg0 is the left page and arg2 the pixel offset; multiplying before dividing
                // limits integer truncation. Example: screenWidth 1080, page 1, offset 540 gives
                // 180 + 360 = 540.
                layoutParams.leftMargin = arg2 / 3 + screenWidth * arg0 / 3;
                cursor.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    /**
     * 初始化游标团
     */
    private void initImageView() {
        cursor = (ImageView) findViewById(R.id.cursor);
        layoutParams = (FrameLayout.LayoutParams) cursor.getLayoutParams();
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        // One third of the screen width, so the cursor spans exactly one of the three tabs.
        layoutParams.width = screenWidth / 3;
        cursor.setLayoutParams(layoutParams);
    }

    @Override
    public void OnLoadFinished(String from, Object result) {
        // Ignores other sources and null results; the shows field of DubbingArtCount becomes the
        // published count.
        if ("GetMyDubbingArtCountTask".equals(from) && result != null) {
            DubbingArtCount dubbingArtCount = (DubbingArtCount) result;
            if (dubbingArtCount != null) {
                dubbingArtNum = dubbingArtCount.shows;
                tvPublished.setText(getString(R.string.text_published) + "(" + dubbingArtNum + ")");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from onCreate before the base class tears down.
        BroadCastReceiverUtil.unRegisterBroadcastReceiver(this, broadcastReceiver);
        super.onDestroy();
    }
}
