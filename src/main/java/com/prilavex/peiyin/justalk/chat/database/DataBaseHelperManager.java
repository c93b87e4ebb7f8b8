/*
 * Hands out the chat database helpers from one lazily created shared instance. That instance takes
 * its DbUtils from DataBaseHelper when first built and passes that same DbUtils to every helper it
 * creates. Message and message-group access share one MsgDbHelper object, so whichever getter runs
 * first creates it.
 */
package com.prilavex.peiyin.justalk.chat.database;

import com.prilavex.peiyin.database.DataBaseHelper;
import com.prilavex.peiyin.justalk.chat.database.msg.IUserMsgDbHelper;
import com.prilavex.peiyin.justalk.chat.database.msg.IUserMsgGroupDbHelper;
import com.prilavex.peiyin.justalk.chat.database.msg.MsgDbHelper;
import com.prilavex.peiyin.justalk.chat.database.searchkey.ISearchKeyDbHelper;
import com.prilavex.peiyin.justalk.chat.database.searchkey.SearchKeyDbHelper;
import com.lidroid.xutils.DbUtils;

/**
 * 数据库管理总入口
 */
public class DataBaseHelperManager {

	private static final String TAG = "DataBaseHelperManager";
	private static DataBaseHelperManager mDataBaseHelper = null;
	private DbUtils mDbUtils = null;
	
	/**
	 * Typed as MsgDbHelper rather than either interface so that both getters can return this one
	 * object.
	 */
	private MsgDbHelper mMsgDbHelper;
	private ISearchKeyDbHelper mSearchKeyDbHelper;
 
	
	private DataBaseHelperManager() {
		mDbUtils = DataBaseHelper.getInstance().getDbUtils();
	}
	
	/**
	 * Synchronized on the class, so concurrent first calls build only one manager.
	 */
	synchronized public static DataBaseHelperManager getInstance() {
		if (mDataBaseHelper == null) {
			mDataBaseHelper = new DataBaseHelperManager();
		}
		return mDataBaseHelper;
	}
	
	public IUserMsgDbHelper getUserMsgDbHelper() {
		if (mMsgDbHelper == null) {
			mMsgDbHelper = new MsgDbHelper(mDbUtils);
		}
		return mMsgDbHelper;
	}
		
	public IUserMsgGroupDbHelper getUserMsgGroupDbHelper() {
		if (mMsgDbHelper == null) {
			mMsgDbHelper = new MsgDbHelper(mDbUtils);
		}
		return mMsgDbHelper;
	}
	
	/**
	 * 搜索关键字接口
	 */
	public ISearchKeyDbHelper getSearchKeyDbHelper() {
		if (mSearchKeyDbHelper == null) {
			mSearchKeyDbHelper = new SearchKeyDbHelper(mDbUtils);
		}
		return mSearchKeyDbHelper;
	}

	 
}
