package com.prilavex.peiyin.justalk.chat.database.searchkey;

/**
 * 搜索关键字接口
 */
public interface ISearchKeyDbHelper {
}
