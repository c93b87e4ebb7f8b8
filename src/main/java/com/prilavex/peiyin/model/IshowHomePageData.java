/*
 * Groups the slider items and the class list in one Serializable object.
 */
package com.prilavex.peiyin.model;

import java.io.Serializable;
import java.util.List;

public class IshowHomePageData implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<HomeTopItem> sliders;

    public List<IshowClass> classes;

}
