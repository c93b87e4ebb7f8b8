/*
 * Fetches an album's course list in the background while a progress dialog is shown. The result is
 * handed to the listener along with this task's name, so one listener can serve several tasks.
 */
package com.prilavex.peiyin.CourseAlbum;

import android.content.Context;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.course.Course;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

import java.util.List;

public class GetAlbumCourseListTask extends ProgressTask<List<Course>> {

    private int album_id;
    private OnLoadFinishListener params;

    public GetAlbumCourseListTask(Context context,String m_taskName,int album_id,OnLoadFinishListener params) {
        super(context,m_taskName);
        setProgressDialog(context.getString(R.string.text_dlg_get_special));
        this.album_id = album_id;
        this.params = params;
    }

    @Override
    protected List<Course> getData() throws Exception{
        // Asks NetInterface for the list of the given album, passing fixed arguments 0 and 100.
        return NetInterface.getInstance().getAlbumCourseList(album_id, 0, 100);
    }

    @Override
    protected void onLoadFinished(List<Course> result) {
        // The result is forwarded even when the list is empty; a null listener simply gets
        // nothing.
        if(params != null)
            params.OnLoadFinished(taskName,result);
    }
}
