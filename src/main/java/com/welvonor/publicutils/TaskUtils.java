package com.welvonor.publicutils;

import android.os.AsyncTask;

/**
 * Guards for the AsyncTask fields screens keep, so one job does not run twice at once.
 */
public class TaskUtils {

	/**
	 * True when task is null or has finished or been cancelled, so a new one may start.
	 */
	public static boolean checkIfFinished(AsyncTask<?, ?, ?> task) {
		return task == null || task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled();
	}

	/**
	 * Cancels task, interrupting it, unless it is null or already finished.
	 */
	public static void cancelTask(AsyncTask<?, ?, ?> task) {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}
}
