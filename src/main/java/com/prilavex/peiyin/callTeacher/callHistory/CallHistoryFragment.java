/*
 * CallHistoryPresenter owns the list of calls and the paging state, and this fragment only draws
 * that list and passes taps, long presses and the scroll position to it. The adapter reads the
 * presenter's list directly, so after changing it the presenter calls updateHistoryList or
 * notifyItemRemoved, and the fragment redraws the rows and shows the empty view when none are
 * left. Create the fragment with newInstance so that the foreign flag is in its arguments before
 * onViewCreated reads it.
 */
package com.prilavex.peiyin.callTeacher.callHistory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.callTeacher.foreigner.ForeignerTeacherDetailActivity;
import com.prilavex.peiyin.util.loadImageView.ImageLoadHelper;
import com.welvonor.publicutils.DateFormatUtil;
import com.welvonor.publicutils.uitls.TimeUtil;

/**
 * One call-history list (foreign or Chinese teachers): loads page by page while scrolling, a tap
 * opens the call (Chinese) or the teacher (foreign), a long press deletes the call.
 */
public class CallHistoryFragment extends BaseFragment implements ICallHistoryView {
    /**
     * Argument key for the kind of list; it is read once, in onViewCreated.
     */
    private static final String KEY_IS_FOREIGN = "is_foreign";

    private CallHistoryPresenter presenter;
    private BaseAdapter adapter;
    private View emptyView;

    public static CallHistoryFragment newInstance(boolean isForeign) {
        CallHistoryFragment fragment = new CallHistoryFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_FOREIGN, isForeign);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_call_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are set only by newInstance, so a fragment created any other way has null
        // arguments and fails here.
        final boolean isForeign = getArguments().getBoolean(KEY_IS_FOREIGN);
        presenter = new CallHistoryPresenter(mActivity, this, isForeign);
        addPresenter(presenter);
        emptyView = view.findViewById(R.id.tv_empty);
        ListView listView = (ListView) view.findViewById(R.id.list_call_history);
        adapter = new HistoryAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions map one to one onto the presenter's list, because the adapter adds no
                // header or extra rows.
                ICallHistory item = presenter.getCallHistories().get(position);
                if (item instanceof ChineseCallHistory) {
                    startActivity(CallHistoryDetailsActivity.createIntent(mActivity, (ChineseCallHistory) item));
                } else {
                    // Every item that is not a ChineseCallHistory is cast to ForeignCallHistory,
                    // so the list must hold only these two kinds.
                    startActivity(ForeignerTeacherDetailActivity.createIntent(mActivity, ((ForeignCallHistory) item).tch_id));
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // Deleting goes through the presenter, and returning true consumes the long press
                // so that no click follows it.
                presenter.deleteCallHistory(presenter.getCallHistories().get(position));
                return true;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView v, int first, int visible, int total) {
                // onScroll fires on every scroll step, and the isLoading check keeps it to one
                // page request at a time. For example, first 15, visible 5 and total 20 give 20 >=
                // 20, so the next page loads; a total of 0 never loads from here.
                if (total > 0 && first + visible >= total && presenter.isHasMore() && !presenter.isLoading()) {
                    presenter.loadMore();
                }
            }
        });
        // The load starts only after the adapter and the listeners are set, so the first result
        // has a list to fill.
        presenter.getCallHistory(true);
    }

    @Override
    public void updateHistoryList() {
        adapter.notifyDataSetChanged();
        // The empty view is checked again on every change, so it reappears after the last row is
        // deleted.
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void notifyItemRemoved(int position) {
        // The position is not used: the whole list is redrawn and the empty view checked again.
        updateHistoryList();
    }

    private class HistoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return presenter.getCallHistories().size();
        }

        @Override
        public ICallHistory getItem(int position) {
            return presenter.getCallHistories().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids shift when a row above is deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, but their child views are looked up again on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_call_history, parent, false);
            }
            ICallHistory item = getItem(position);
            // The time line is the formatted create time, two spaces, then getMinutes passed as
            // seconds to TimeUtil.secToTime; the price follows the currency label.
            ImageLoadHelper.getImageLoader().loadCircleImage(mActivity,
                    (ImageView) convertView.findViewById(R.id.img_avatar), item.getAvatar());
            ((TextView) convertView.findViewById(R.id.tv_nickname)).setText(item.getNickname());
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(
                    DateFormatUtil.getTime(mActivity, item.getCreateTime()) + "  " + TimeUtil.secToTime(item.getMinutes()));
            ((TextView) convertView.findViewById(R.id.tv_price)).setText(getString(R.string.text_yuan) + item.getPrice());
            return convertView;
        }
    }
}
