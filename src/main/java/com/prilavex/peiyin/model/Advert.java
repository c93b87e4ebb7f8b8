/*
 * Holds one advert entry read from data; being an IListItem, it can share a list with other
 * IListItem types such as LoadMore.
 */
package com.prilavex.peiyin.model;

import com.prilavex.peiyin.baseclass.IListItem;
import com.prilavex.peiyin.callTeacher.foreigner.CommonBean;

import java.io.Serializable;

public class Advert extends CommonBean implements Serializable, IListItem {
    public int id;

    public String title;

    public String pic;

    public String url;

    public int status;

    public String msg;

    public String type;

    public String data;

    public String content;

    public String tag;
}
