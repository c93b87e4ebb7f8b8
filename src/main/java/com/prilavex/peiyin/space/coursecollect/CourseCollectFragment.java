/*
 * Shows the collected courses and albums in a pull-to-refresh list that pages through
 * getCollectList, and lets the user delete a chosen set. The adapter's checkbox visibility doubles
 * as the edit-mode flag: changeCheckBoxVisible toggles it and shows the delete button, and the
 * adapter reports the checked count back through changed. A tap on the delete button sends one
 * cancelCollect per checked item in the background. Only if every call got an answer are those
 * items removed from the adapter's data.
 */
package com.prilavex.peiyin.space.coursecollect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.model.AlbumOrCourse;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.space.ICheckedListChange;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.view.PullToRefreshListViewLayoutHelper2;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's collected courses and albums. In edit mode rows can be picked and removed from the
 * collection; otherwise a row opens its course or album.
 */
public class CourseCollectFragment extends BaseFragment implements ICheckedListChange, View.OnClickListener {
    private CourseCollectAdapter adapter;
    private PullToRefreshListViewLayoutHelper2<CourseCollectBean> listHelper;
    private Button deleteBtn;

    public static CourseCollectFragment newInstance() {
        return new CourseCollectFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_collect, container, false);
        adapter = new CourseCollectAdapter(mActivity, this);
        listHelper = new PullToRefreshListViewLayoutHelper2<CourseCollectBean>(mActivity, adapter,
                new PullToRefreshListViewLayoutHelper2.IHepler<CourseCollectBean>() {
                    @Override
                    public List<CourseCollectBean> loadData(int page, int lastId, int count) throws Exception {
                        // The helper's page becomes an offset of page * count, so page 2 with
                        // count 20 starts at item 40; lastId is not used.
                        return NetInterface.getInstance().getCollectList(page * count, count);
                    }

                    @Override
                    public int getSourceId(CourseCollectBean bean) {
                        // Returns 0 for every bean; loadData above ignores lastId anyway.
                        return 0;
                    }
                });
        listHelper.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // While checkboxes show, a tap opens nothing. Rows whose item is not a
                // CourseCollectBean are skipped.
                if (item instanceof CourseCollectBean && !adapter.getVisibleCB()) {
                    AlbumOrCourse.startActivity(mActivity, (CourseCollectBean) item);
                }
            }
        });
        ((LinearLayout) view.findViewById(R.id.collect_container)).addView(listHelper.getView(),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        deleteBtn = (Button) view.findViewById(R.id.collect_delete);
        deleteBtn.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listHelper.loadingFirstTime();
    }

    /**
     * Switches edit mode, labelling the action bar's right button for the next switch.
     */
    public void changeCheckBoxVisible(View rightView) {
        // The new mode is the inverse of the current checkbox visibility. The button then reads
        // "done" while editing and "edit" otherwise.
        boolean editing = !adapter.getVisibleCB();
        adapter.setCheckBoxVisible(editing);
        ((TextView) rightView).setText(editing ? R.string.btn_text_done : R.string.btn_text_edit);
        deleteBtn.setVisibility(editing ? View.VISIBLE : View.GONE);
        // Resets the delete button's label to show no count.
        changed(0);
    }

    @Override
    public void changed(int count) {
        // Three checked items give the delete text followed by " (3)"; a count of zero shows the
        // bare text.
        deleteBtn.setText(getString(R.string.btn_text_delete) + (count > 0 ? " (" + count + ")" : ""));
    }

    @Override
    public void onClick(View v) {
        // Copied, so the background loop and the later removeAll work on the set as it was when
        // tapped, even if the checks change meanwhile.
        final List<CourseCollectBean> checked = new ArrayList<CourseCollectBean>(adapter.getCheckedList());
        if (checked.isEmpty()) {
            return;
        }
        new ProgressTask<Boolean>(mActivity) {
            @Override
            protected Boolean getData() throws Exception {
                for (CourseCollectBean bean : checked) {
                    // A course is sent as (course id, "0") and an album as ("0", album id).
                    if (NetInterface.getInstance().cancelCollect(bean.isAlbum() ? "0" : String.valueOf(bean.course.id),
                            bean.isAlbum() ? String.valueOf(bean.album.id) : "0") == null) {
                        // Stops at the first null answer. Items already handled are not removed
                        // from the list, because nothing is removed on false.
                        return false;
                    }
                }
                return true;
            }

            @Override
            protected void onLoadFinished(Boolean done) {
                // A null or false result leaves the list and the checks as they are.
                if (done == null || !done) {
                    return;
                }
                // Only the copied items are removed; the checked list is then emptied and the
                // label reset.
                adapter.getDatas().removeAll(checked);
                adapter.getCheckedList().clear();
                adapter.notifyDataSetChanged();
                changed(0);
            }
        }.execute();
    }
}
