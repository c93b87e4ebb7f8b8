/*
 * Fetches the course-search filters for one list type and category id from NetInterface in
 * getData, and onLoadFinished passes the resulting list on to the listener together with taskName.
 */
package com.prilavex.peiyin.search;

import android.content.Context;

import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

import java.util.List;

/**
 * Loads the search filters for a kind of list ("search", "album", "ishow" or "course") and its
 * category id.
 */
public class GetCatagoryTask extends ProgressTask<List<Catagory>> {
    private OnLoadFinishListener finishListener;
    private String type;
    private int id;

    public GetCatagoryTask(Context context, OnLoadFinishListener finishListener, String type, int id) {
        super(context, "GetCatagoryTask");
        this.finishListener = finishListener;
        this.type = type;
        this.id = id;
    }

    @Override
    protected List<Catagory> getData() throws Exception {
        return NetInterface.getInstance().getCatagoryList(type, id);
    }

    @Override
    protected void onLoadFinished(List<Catagory> result) {
        // A task built without a listener still loads, but its result is dropped.
        if (finishListener != null) {
            finishListener.OnLoadFinished(taskName, result);
        }
    }
}
