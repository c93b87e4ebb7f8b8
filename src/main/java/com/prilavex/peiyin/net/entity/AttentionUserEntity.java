/*
 * Pairs a count, num, with a list of AttentionUser items; lists stays null until assigned.
 */
package com.prilavex.peiyin.net.entity;

import com.prilavex.peiyin.model.AttentionUser;

import java.io.Serializable;
import java.util.List;

public class AttentionUserEntity implements Serializable {
	public int num;
	public List<AttentionUser> lists;
}
