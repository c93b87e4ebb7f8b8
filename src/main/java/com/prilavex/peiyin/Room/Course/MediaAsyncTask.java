/*
 * Works out a playable video path and the local subtitle path for a PlayMediaInfo off the main
 * thread, then hands the resulting MediaEnity to the caller's ITaskResult on the main thread. A
 * local video file is used first. Otherwise an http or https address is used directly unless
 * isrepeat is set, and any other case is resolved through the server. onSuccess gets null when no
 * info was given, and an entity without a video path when the server returns nothing.
 */
package com.prilavex.peiyin.Room.Course;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.net.entity.PrivateVideoInfo;
import com.prilavex.peiyin.view.CLog;

public class MediaAsyncTask extends AsyncTask<Void, Integer, MediaEnity> {
	private static final String TAG="MediaAsyncTask";
    private Context context = null;
    private ITaskResult mTaskResult;
    /**
     * When true, even a plain http or https address is resolved through the server.
     */
    private boolean isrepeat;
    private PlayMediaInfo info;

    public MediaAsyncTask(Activity context, ITaskResult taskResult, PlayMediaInfo info, boolean isrepeat) {
        this.context = context;
        this.mTaskResult = taskResult;
        this.isrepeat = isrepeat;
        this.info = info;
    }
    
    @Override
    protected MediaEnity doInBackground(Void... params) {
        MediaEnity enity = null;
        if(info == null){
        	CLog.d(TAG, "doInBackground info == null");
        	return enity;
        }
        // This is only logged; the branch below then fetches the video url by courseId.
        if(info.video == null) {
        	CLog.d(TAG, "doInBackground info.video == null");
        }
        CLog.d(TAG, "doInBackground info:" + info.toString());
        	enity = new MediaEnity();
        	enity.setSrtPath(info.subtitle_en_local);
        	if(info.video_local != null){
        		enity.setVideoPath(info.video_local);
        	}else if(info.video == null){
        		// no video given: ask the server for the course's video url
        		PrivateVideoInfo videoentity= NetInterface.getInstance().getCourseVideoUrl(info.courseId);
        		if(videoentity != null){
        			enity.setVideoPath(videoentity.video_url);
        		}
        	}else{
        		if ((info.video.contains("http://") || info.video.contains("https://")) && !isrepeat){
           		 	enity.setVideoPath(info.video);
        		}else{
        			// resolve the private video url
            		PrivateVideoInfo videoentity= NetInterface.getInstance().getPrivateVideoUrl(info.video);
            		if(videoentity != null){
            			enity.setVideoPath(videoentity.video_url);
            		}
        		}
        	}
        	CLog.d(TAG, "doInBackground mediaEnity:" + enity.toString());
        return enity;
    }
    
    @Override
    protected void onPostExecute(MediaEnity enity) {
        super.onPostExecute(enity);
        // onSuccess also receives a null or path-less entity; nothing here calls onException.
        if(mTaskResult != null){
        	mTaskResult.onSuccess(enity);
        }
    }
    
    public interface ITaskResult {
        void onSuccess(MediaEnity enity);
        void onException(Exception e);
    }
}
