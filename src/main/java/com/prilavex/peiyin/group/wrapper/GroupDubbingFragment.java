/*
 * Shows a group's dubbing works in a pull-to-refresh list. The helper asks this fragment's loader
 * for pages of 10 and fills a GroupDubAdapter. The group id comes from the arguments set in
 * newInstance. The list is built in onCreateView, and loading starts in onViewCreated.
 */
package com.prilavex.peiyin.group.wrapper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.view.PullToRefreshListViewLayoutHelper2;

import java.util.List;

/**
 * The group's tab of dubbing works that its members made for it, newest first, 10 a page.
 */
public class GroupDubbingFragment extends RoboSherlockFragment {
    private static final String KEY_GROUP_ID = "key_group_id";
    private PullToRefreshListViewLayoutHelper2<DubbingArt> listHelper;

    public static GroupDubbingFragment newInstance(String groupId) {
        GroupDubbingFragment fragment = new GroupDubbingFragment();
        Bundle args = new Bundle();
        args.putString(KEY_GROUP_ID, groupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final so the loader below can read it on every page request.
        final String groupId = getArguments().getString(KEY_GROUP_ID);
        listHelper = new PullToRefreshListViewLayoutHelper2<DubbingArt>(getActivity(), new GroupDubAdapter(getActivity()),
                new PullToRefreshListViewLayoutHelper2.IHepler<DubbingArt>() {
                    @Override
                    public List<DubbingArt> loadData(int page, int lastId, int count) throws Exception {
                        // The server offset is page times count. With the 10 passed below, page 2
                        // asks for 10 works starting at offset 20. lastId is not used.
                        return NetInterface.getInstance().getGroupDubList(groupId, page * count, count);
                    }

                    @Override
                    public int getSourceId(DubbingArt art) {
                        // loadData pages by offset only, so every work reports 0 here.
                        return 0;
                    }
                }, 10);
        return listHelper.getView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only once the view returned by the helper exists.
        listHelper.loadingFirstTime();
    }
}
