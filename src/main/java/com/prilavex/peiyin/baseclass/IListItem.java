package com.prilavex.peiyin.baseclass;

/**
 * Marks a model that can sit as a row in a CommonAdapter list of mixed item kinds.
 */
public interface IListItem {
}
