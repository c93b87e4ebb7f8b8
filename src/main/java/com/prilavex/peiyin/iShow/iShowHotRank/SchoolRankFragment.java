/*
 * School tab of the rank screen: identical to the base fragment except that it requests area type
 * 2.
 */
package com.prilavex.peiyin.iShow.iShowHotRank;

import roboguice.util.RoboAsyncTask;

public class SchoolRankFragment extends IShowTopRankFragment{
	@Override
	protected RoboAsyncTask<?> getDataTask() {
		return new GetIShowHotRankListTask(getActivity(),this,1,getTimes(),2,courseId);
	}

}
