/*
 * A list item for the load-more state; both flags start as false.
 */
package com.prilavex.peiyin.model;

import com.prilavex.peiyin.baseclass.IListItem;

public class LoadMore implements IListItem {
    public boolean isNoMore = false;
    public boolean isError = false;
}
