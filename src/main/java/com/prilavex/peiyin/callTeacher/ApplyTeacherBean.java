/*
 * Requirements and current counts for a teacher application; is_mobile 0 makes the screen show the
 * bind-phone button.
 */
package com.prilavex.peiyin.callTeacher;

import java.io.Serializable;

public class ApplyTeacherBean implements Serializable{
	public int is_mobile;
	public int total_shows;
	public int need_shows;
	public int total_fans;
	public int need_fans;
}
