/*
 * Shows a pull-to-refresh list of comments for the user whose id comes in the fragment arguments.
 * newInstance stores the id, and onCreate reads it back (0 when absent) and compares it with the
 * logged-in user. onCreateView builds the adapter and list helper, and onViewCreated starts the
 * first load. The helper then calls the anonymous IHepler to fetch each page from NetInterface by
 * item offset. The two SpaceScrollCheck methods report the list's scroll position and treat a
 * helper that does not exist yet as being at the top.
 */
package com.prilavex.peiyin.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragment;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.space.SpaceScrollCheck;
import com.prilavex.peiyin.view.PullToRefreshListViewLayoutHelper2;

import java.util.List;

public class TalkCommentFragment extends BaseFragment implements SpaceScrollCheck {
    private static final String EXTRA_UID = "uid";
    private PullToRefreshListViewLayoutHelper2<TalkComment> mTalkCommentHelper;
    private TalkCommentListAdapter mTalkCommentListAdapter;
    private int mUid;
    private boolean isMe;

    public static TalkCommentFragment newInstance(int uid) {
        Bundle args = new Bundle();
        TalkCommentFragment fragment = new TalkCommentFragment();
        args.putInt(EXTRA_UID, uid);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUid = getArguments().getInt(EXTRA_UID, 0);
        // isMe is true only when the listed uid equals the uid of the logged-in user held by the
        // application.
        isMe= mUid == IShowDubbingApplication.getInstance().getUser_2().uid;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mTalkCommentListAdapter = new TalkCommentListAdapter(mActivity);
        // mTalkCommentIHelper is a field initializer, so it already exists when the constructor
        // finishes and is non-null here.
        mTalkCommentHelper = new PullToRefreshListViewLayoutHelper2<>(mActivity, mTalkCommentListAdapter, mTalkCommentIHelper);
        mTalkCommentHelper.getListView().setDivider(null);
        // Sets the empty-list message; the icon resource is 0.
        mTalkCommentHelper.setNoMessageAndIcoDrawableResid(getResources().getString(R.string.text_no_talk_comment), 0);
        return mTalkCommentHelper.getView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getData();
    }

    private void getData() {
        // Depends on onCreateView having already created mTalkCommentHelper; calling it earlier
        // would dereference a null field.
        mTalkCommentHelper.loadingFirstTime();
    }

    private PullToRefreshListViewLayoutHelper2.IHepler<TalkComment> mTalkCommentIHelper = new PullToRefreshListViewLayoutHelper2.IHepler<TalkComment>() {
        @Override
        public List<TalkComment> loadData(int page, int lastId, int pageSize) throws Exception {
            // Turns a page number into an item offset: page 2 with pageSize 20 requests items
            // starting at 40. lastId is not used.
            return NetInterface.getInstance().getTalkComment(mUid, page * pageSize, pageSize);
        }

        @Override
        public int getSourceId(TalkComment o) {
            // Every item reports 0, so this callback gives the helper no per-item id.
            return 0;
        }
    };

    @Override
    public boolean checkIfToTheTop() {
        // With no helper yet the list counts as at the top; otherwise it is at the top when the
        // first visible row is position 0 or less.
        return mTalkCommentHelper == null || mTalkCommentHelper.getListView().getFirstVisiblePosition() <= 0;
    }

    @Override
    public boolean getIsFirstVisible() {
        // Reports true until the helper exists, then defers to the helper's own flag.
        return mTalkCommentHelper != null ? mTalkCommentHelper.isFirstVisible : true;
    }
}
