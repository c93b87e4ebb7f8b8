package com.prilavex.peiyin.justalk.chat.database.searchkey;

import com.lidroid.xutils.DbUtils;

/**
 * Search keys of the chat part, in the shared database. Nothing reads or writes them yet.
 */
public class SearchKeyDbHelper implements ISearchKeyDbHelper {

	public SearchKeyDbHelper(DbUtils dbUtils) {
	}
}
