/*
 * Fetches one album's details in the background while a progress dialog is shown. The result is
 * handed to the listener along with the task name, which AlbumActivity uses to tell this result
 * apart from the course list.
 */
package com.prilavex.peiyin.CourseAlbum;

import android.content.Context;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.model.CourseAlbum;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

public class GetAlbumDetailTask  extends ProgressTask<CourseAlbum> {

    /**
     * Held as a long, so the int id passed in by AlbumActivity widens without loss.
     */
    private long album_id;
    private OnLoadFinishListener params;

    public GetAlbumDetailTask(Context context,String m_taskName,long album_id,OnLoadFinishListener params) {
        super(context,m_taskName);
        setProgressDialog(context.getString(R.string.text_dlg_get_special));
        this.album_id = album_id;
        this.params = params;
    }

    @Override
    protected CourseAlbum getData() throws Exception{
        return NetInterface.getInstance().getCourseAlbumDetail(album_id);
    }

    @Override
    protected void onLoadFinished(CourseAlbum result) {
        // The listener receives the result unchanged, and AlbumActivity ignores it when it is
        // null.
        if(params != null)
            params.OnLoadFinished(taskName,result);
    }
}
