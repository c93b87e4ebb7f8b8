/*
 * Pairs a count, num, with a list of Photo items; lists starts null.
 */
package com.prilavex.peiyin.net.entity;

import com.prilavex.peiyin.model.Photo;

import java.io.Serializable;
import java.util.List;

public class PhotoEntity implements Serializable {
	public int num;
	public List<Photo> lists;
}
