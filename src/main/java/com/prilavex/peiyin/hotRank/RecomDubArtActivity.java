/*
 * Lists recommended works and opens the tapped one in HotRankInfoActivity. The layout and ListView
 * come from the RoboGuice annotations, and the action bar title is the extra set by createIntent.
 * In onCreate, a ProgressTask fetches the rank list once, and its result is added to a
 * HotRankListAdapter2. No paging or refresh follows.
 */
package com.prilavex.peiyin.hotRank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.baseclass.BaseFragmentActivity;
import com.prilavex.peiyin.database.dubbingArt.DubbingArt;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.view.ActionBarViewHelper;
import com.prilavex.peiyin.view.adapter.HotRankListAdapter2;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * The recommended works: the nation-wide iShow rank of all time, each opening its work page.
 */
@ContentView(R.layout.activity_recom_dub_art)
public class RecomDubArtActivity extends BaseFragmentActivity implements ActionBarViewHelper.OnActionBarButtonClick,
        AdapterView.OnItemClickListener {
    private static final String EXTRA_TITLE = "title";
    @InjectView(R.id.recom_dub_art_list) private ListView listView;
    private HotRankListAdapter2 adapter;

    /**
     * The title travels as the "title" extra and is read back in onCreate for the action bar.
     */
    public static Intent createIntent(Context context, String title) {
        return new Intent(context, RecomDubArtActivity.class).putExtra(EXTRA_TITLE, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The left button shows ic_back, and its click reaches onLeftButtonClick, which closes the
        // activity.
        new ActionBarViewHelper(context, getSupportActionBar(), this, getIntent().getStringExtra(EXTRA_TITLE),
                R.drawable.ic_back, 0, null, null).show();
        adapter = new HotRankListAdapter2(this);
        // listView is already injected here, because super.onCreate set the @ContentView layout.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        new ProgressTask<List<DubbingArt>>(this) {
            @Override
            protected List<DubbingArt> getData() throws Exception {
                // The arguments are passed exactly as written. Changing them changes which rank
                // list is fetched.
                return NetInterface.getInstance().getIshowRankList(1, 3, 0, 0, 0, 100);
            }

            @Override
            protected void onLoadFinished(List<DubbingArt> result) {
                // A null result leaves the list empty. Otherwise the works are appended and the
                // list redrawn.
                if (result != null) {
                    adapter.addList(result);
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's work is read through the parent and opened by its id.
        DubbingArt art = (DubbingArt) parent.getItemAtPosition(position);
        startActivity(HotRankInfoActivity.createIntent(this, art.getId()));
    }

    @Override
    public void onLeftButtonClick() {
        finish();
    }

    /**
     * A right-button click does nothing on this screen.
     */
    @Override
    public void onRightButtonClick() {
    }
}
