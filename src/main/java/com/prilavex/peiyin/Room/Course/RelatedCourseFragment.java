/*
 * Shows a horizontal list of courses related to one Course, taken from the fragment arguments or
 * later from onActivityDataPrepared. Loading runs through RelatedCourseListAsyncTask, which calls
 * back OnLoadFinished with a List of Course; that either installs a RelatedCourseAdapter or shows
 * the empty view. A broadcast receiver lives from onCreate to onDestroy and, on an upload-success
 * action, marks one adapter item as unlocked. Tapping an item opens CourseActivity only when that
 * item is unlocked.
 */
package com.prilavex.peiyin.Room.Course;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.welvonor.publicutils.BroadCastReceiverUtil;
import com.welvonor.publicutils.ToastUtils;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.YouMengEvent;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.view.CLog;
import com.prilavex.peiyin.view.HorizontalListViewNew;

import java.util.List;

import roboguice.inject.InjectView;

public class RelatedCourseFragment extends BaseFragment implements OnLoadFinishListener, BroadCastReceiverUtil.OnReceiveBroadcast {
	private static final String TAG = "RelatedCourseFragment";

	@InjectView(R.id.has_no_show)
	public View mNoShow;

	@InjectView(R.id.title)
	public TextView mBarTitleTv;
	@InjectView(R.id.more)
	public Button mMoreBtn;

	@InjectView(R.id.horizontial_lv)
	public HorizontalListViewNew mRelatedListView;

	private Course mCourse;

	private BroadcastReceiver broadcastReceiver;

	/**
	 * Set in onViewCreated so that onActivityDataPrepared starts a load only once the injected
	 * views exist; before that, onViewCreated reads the arguments and starts the load itself.
	 */
	private boolean hasViewBeenCreated;

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A null item and a locked item (is_unlock other than 1) give the same toast; the
			// analytics event below is sent for every tap, whatever the outcome.
			Course course = (Course) mRelatedListView.getAdapter().getItem(position);
			if (null != course) {
				if (course.is_unlock == 1) {
					startActivity(CourseActivity.createIntent(getActivity(), course.getId(),course.getAlbum_id(), course.getLevel()));
				} else {
					ToastUtils.show(getActivity(), R.string.toast_learn_before);
				}
			} else {
				ToastUtils.show(getActivity(), R.string.toast_learn_before);
			}
			YouMengEvent.youMengEvent("Video_detail2","Tap","relateclick");
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		CLog.d(TAG, "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate rather than with the view, so it survives view recreation until
		// onDestroy unregisters it with the same receiver reference.
		broadcastReceiver = BroadCastReceiverUtil.registerBroadcastReceiver(
				getActivity(),
				new String[] { "com.prilavex.moviepeiyin.intent.action.UPLOAD_ART_SUCCESS" }, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_horizontal_courses, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		CLog.d(TAG, "onResume");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		hasViewBeenCreated = true;
		// The arguments must be read before the load, because the task is started only when
		// mCourse is non-null.
		getBundleData();
		initView();

		if (mCourse != null) {
			new RelatedCourseListAsyncTask(getActivity(), this, mCourse).execute();
		}
	}

	private void initView() {
		TextView noShowText = (TextView) mNoShow.findViewById(R.id.text);
		noShowText.setText(getResources().getString(R.string.text_norelevant_video));

		mBarTitleTv.setText(getResources().getString(R.string.text_relevant_video));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	private void getBundleData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mCourse = (Course) bundle.getSerializable("Course");
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction() != null && intent.getAction().equals("com.prilavex.moviepeiyin.intent.action.UPLOAD_ART_SUCCESS")) {
			Bundle b = intent.getBundleExtra("course");
			long courseId = b.getLong("course_id");
			if (mRelatedListView != null && mRelatedListView.getAdapter() != null) {
				RelatedCourseAdapter adapter = ((RelatedCourseAdapter) mRelatedListView.getAdapter());
				// When another course was uploaded, the item just after it in list order is
				// unlocked; with ids [5, 7, 9] and courseId 7, the item with id 9 is unlocked, and
				// courseId 9 unlocks nothing because there is no next item. When the current
				// course was uploaded, the first item whose level is one above the current level
				// is unlocked, for example level 3 unlocks the first level-4 item.
				if (courseId != mCourse.id) {
					// unlock the course that follows the uploaded one
					for (int i = 0; i < adapter.getCount(); i++) {
						if (adapter.getItem(i).id == courseId && i + 1 < adapter.getCount()) {
							adapter.getItem(i + 1).is_unlock = 1;
							adapter.notifyDataSetChanged();
							break;
						}
					}
				} else {
					// unlock the next level of the current course
					for (int i = 0; i < adapter.getCount(); i++) {
						Course temp = adapter.getItem(i);
						if (temp.level == mCourse.level + 1) {
							temp.is_unlock = 1;
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}

			}
		}
	}

	@Override
	public void onDestroy() {
		BroadCastReceiverUtil.unRegisterBroadcastReceiver(getActivity(), broadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void OnLoadFinished(String taskName, Object result) {
		// A null result and an empty list both only show the empty view; any adapter set by an
		// earlier load is left in place.
		if (null == result) {
			mNoShow.setVisibility(View.VISIBLE);
		} else {
			@SuppressWarnings("unchecked")
			List<Course> courses = (List<Course>) result;
			if (courses.size() == 0) {
				mNoShow.setVisibility(View.VISIBLE);
			} else {
				RelatedCourseAdapter relatedCourseAdapter = new RelatedCourseAdapter(getActivity(), courses);
				mRelatedListView.setAdapter(relatedCourseAdapter);
				// The click listener is attached only once an adapter exists, so it never reads
				// from a missing adapter.
				mRelatedListView.setOnItemClickListener(onItemClickListener);
				relatedCourseAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onActivityDataPrepared(Bundle bundle) {
		if (null != bundle) {
			// The new course replaces mCourse; if the view is not yet created, onViewCreated does
			// not reload it, because getBundleData there reads the arguments again.
			mCourse = (Course) bundle.getSerializable("Course");
			if(null != mCourse&&hasViewBeenCreated){
				new RelatedCourseListAsyncTask(getActivity(), this, mCourse).execute();
			}
		}
	}
}
