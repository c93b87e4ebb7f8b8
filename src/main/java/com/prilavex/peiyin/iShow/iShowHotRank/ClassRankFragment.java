/*
 * Class tab of the rank screen: identical to the base fragment except that it requests area type
 * 1.
 */
package com.prilavex.peiyin.iShow.iShowHotRank;

import roboguice.util.RoboAsyncTask;

public class ClassRankFragment extends IShowTopRankFragment{
	@Override
	protected RoboAsyncTask<?> getDataTask() {
		return new GetIShowHotRankListTask(getActivity(),this,1,getTimes(),1,courseId);
	}

}
