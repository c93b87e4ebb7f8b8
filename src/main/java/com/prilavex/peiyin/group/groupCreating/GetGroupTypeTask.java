/*
 * getData serves the group types from a JSON cache in shared prefs unless refresh is set or the
 * cache is empty. Otherwise it asks the server and overwrites the cache with the answer.
 * onLoadFinished hands whichever list it got to the listener with the task name.
 */
package com.prilavex.peiyin.group.groupCreating;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;
import com.prilavex.peiyin.util.OtherUtils;

import java.util.List;

/**
 * Loads the group types. They are kept in the prefs cache (which clearing the cache empties);
 * refresh asks the server even when they are cached. The list goes to the listener as
 * "GetGroupTypeTask".
 */
public class GetGroupTypeTask extends ProgressTask<List<GroupType>> {
    private static final String FILE = "file_json_cache";
    private static final String KEY = "key_grouptypes";
    private OnLoadFinishListener finishListener;
    private boolean refresh;

    public GetGroupTypeTask(Context context, OnLoadFinishListener finishListener, boolean refresh) {
        super(context, "GetGroupTypeTask");
        this.finishListener = finishListener;
        this.refresh = refresh;
    }

    @Override
    protected List<GroupType> getData() throws Exception {
        // With refresh false, a cached list is returned without any network call.
        if (!refresh) {
            @SuppressWarnings("unchecked")
            List<GroupType> cached = (List<GroupType>) OtherUtils.getObjectFromJsonSharePrefs(context, FILE, KEY,
                    new TypeToken<List<GroupType>>() {
                    }.getType());
            // A missing or unreadable cache falls through to the server request.
            if (cached != null) {
                return cached;
            }
        }
        List<GroupType> types = NetInterface.getInstance().getGroupTypes();
        // The fresh list replaces the cache on every server fetch, refresh included. If the
        // request throws, this line is not reached and the old cache stays as it was.
        OtherUtils.switchObjectToJsonAndSaveToSharePrefs(context, FILE, KEY, types);
        return types;
    }

    @Override
    protected void onLoadFinished(List<GroupType> result) {
        if (finishListener != null) {
            finishListener.OnLoadFinished(taskName, result);
        }
    }
}
