/*
 * Fetches the user's dubbing work count from the server with the progress dialog off, and hands
 * the result, tagged with the task name, to an optional listener. IResultSuccess declares a
 * callback taking an unread message count, which this class does not call.
 */
package com.prilavex.peiyin.space.dubbingart;

import android.content.Context;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.space.message.data.UnreadMessageCount;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.OnLoadFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

public class GetMyDubbingArtCountTask extends ProgressTask<DubbingArtCount>{

	private OnLoadFinishListener finishListener;
	public GetMyDubbingArtCountTask(Context context,OnLoadFinishListener finishListener) {
		super(context, "GetMyDubbingArtCountTask");
		this.setProgressDialog(R.string.text_dlg_loading_data_ing);
		this.setShowProgressDialog(false);
		this.finishListener = finishListener;
	}

	@Override
	protected DubbingArtCount getData() throws Exception {
		return NetInterface.getInstance().getDubbingArtCount();
	}

	@Override
	protected void onLoadFinished(DubbingArtCount t) {
		// With a null listener the result is dropped.
		if(finishListener != null)
			finishListener.OnLoadFinished(taskName,t);
	}


	public interface IResultSuccess {
        void onSuccess(UnreadMessageCount msgUnreadCount);
	}
}
