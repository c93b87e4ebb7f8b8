/*
 * Wraps a list of home page modules in one Serializable object. The constructor stores the given
 * list itself, and getContentList returns that same list.
 */
package com.prilavex.peiyin.model;

import java.io.Serializable;
import java.util.List;

public class HomePageContent2List implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<HomePageContent> contentList;

    public List<HomePageContent> getContentList() {
        return contentList;
    }

    public HomePageContent2List(List<HomePageContent> list) {
        this.contentList = list;
    }
}
