/*
 * Shows the course's adverts as swipeable stretched images with a circle indicator, and hands each
 * tap to AdJumpHelper. The course comes from the arguments when the view is created, or later from
 * onActivityDataPrepared. hasViewBeenCreated keeps setView from touching views that do not exist
 * yet. mViews is the same list the adapter reads, so rebuilding it and calling
 * notifyDataSetChanged refreshes the pages.
 */
package com.prilavex.peiyin.Room.Course;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.model.Advert;
import com.prilavex.peiyin.util.AdJumpHelper;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class CourseAdvertFragment extends BaseFragment {
    private static final String TAG = "CourseAdvertFragment";

    @InjectView(R.id.pager)
    public ViewPager mViewPager;
    @InjectView(R.id.indicator)
    private CirclePageIndicator mIndicator;

    private Course mCourse;
    /**
     * Set in onViewCreated; until then onActivityDataPrepared only stores the course.
     */
    private boolean hasViewBeenCreated;

    private List<View> mViews;
    private PagerAdapter mAdapter;
    
    /**
     * Captured in onCreate and used to build the image views and launch advert jumps.
     */
    private Activity context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
    }

    private void initParams() {
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_course_advert, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hasViewBeenCreated = true;
        // Arguments are read before setView, so a course passed at creation shows at once.
        getBundleData();
        initView();
        setView();
    }

    private void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCourse = (Course) bundle.getSerializable("Course");
        }
    }

    private void initView() {
        initViewPager();
    }

    private void initViewPager() {
        mViews = new ArrayList<View>();
        // The adapter holds the mViews reference itself, so setView's changes to that list are
        // what the pager shows.
        mAdapter = new CourseIntroduceAdapter(mViews);
        mViewPager.setAdapter(mAdapter);
    }

    private void initIndicator() {
        mIndicator.setViewPager(mViewPager);
        mIndicator.setSnap(true);
    }

    private void setView() {

        // One picture page per advert. The indicator is bound only when the course has an advert
        // list.
        if (mCourse != null && mCourse.course_adver!=null) {
            // Cleared first because setView can run twice, from onViewCreated and from
            // onActivityDataPrepared, and would otherwise duplicate pages.
            mViews.clear();
            for (Advert advert : mCourse.course_adver) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoadHelper.getImageLoader().loadImage(context, imageView, advert.pic);
                // The advert rides on the view's tag, so the shared click listener knows which one
                // was tapped.
                imageView.setTag(R.id.tag_click, advert);
                imageView.setOnClickListener(onAdvertPicClick);
                mViews.add(imageView);
            }
            mAdapter.notifyDataSetChanged();
            initIndicator();
        }
    }

    @Override
    public void onActivityDataPrepared(Bundle bundle) {
        mCourse = (Course) bundle.getSerializable("Course");
        if (hasViewBeenCreated) {
            setView();
        }
    }

    private class CourseIntroduceAdapter extends PagerAdapter {
        List<View> viewList;

        public CourseIntroduceAdapter(List<View> list) {
            this.viewList = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return viewList != null ? viewList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by the view itself, which instantiateItem returns.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored view; the same instance is reused each time the pager needs that
            // position.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

    }

    private View.OnClickListener onAdvertPicClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            YouMengEvent.youMengEvent("Videodetail_ADbanner");
            try {
                // The event is recorded before this block. Any exception from reading the tag or
                // from the jump is caught and dropped, so a failed jump leaves the page as it is.
                Advert advert = (Advert) v.getTag(R.id.tag_click);
                AdJumpHelper.jumpApp(context, advert);
            } catch (Exception e) {
            }
        }
    };
}
