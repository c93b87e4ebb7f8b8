/*
 * Pairs a list of Visitor items with a count, num; lists starts null.
 */
package com.prilavex.peiyin.net.entity;

import com.prilavex.peiyin.model.Visitor;

import java.io.Serializable;
import java.util.List;

public class VisitorEntity implements Serializable {
	public List<Visitor> lists;
	public int num;
}
