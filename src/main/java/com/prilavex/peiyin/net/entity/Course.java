/*
 * Maps a course record from a JSON object onto public string fields through JsonUtil lookups, one
 * key per field. The one-argument converter reads the plain course layout. The two-argument form
 * can instead read a show record, in which the record's own id is kept apart from the course it
 * refers to. Both converters fill the same instance and return it, so fields a converter does not
 * write keep whatever an earlier conversion left; use a fresh Course per record.
 */
package com.prilavex.peiyin.net.entity;

import com.prilavex.peiyin.net.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Course implements IConvertBetweenEntityAndJson, Serializable {
	/**
	 * Fixed version id so serialized Course instances keep matching this class when compatible
	 * fields are added.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Neither converter writes this flag, so it stays false unless set elsewhere.
	 */
	public boolean isCacheSrt;
	/**
	 * Filled only by the show branch of the two-argument converter; otherwise it keeps its prior
	 * value, which is empty for a new instance.
	 */
	public String showId="";
	public String id="";
	public String uid="";
	public String nickname="";
	public String supports="";
	public String avatar="";
	public String title="";
	public String course_title="";
    public String course_id = "";
	public String description="";
	public String comments = "";
	public String video="";
	public String audio="";
	public String pic="";
	public String subtitleEnglish="";
	public String subtitleChinese="";
	public String categoryId="";
	public String views="";
	public String top="";
	public String status="";
	public String createTime="";
	public String albumId = "";
    public String albumTitle="";
	public String editor = "";
    public String ishow="";
	/**
	 * Both converters overwrite this from dif_level, so the default of 1 only survives on
	 * instances that are never converted.
	 */
	public int difLevel = 1;
	@Override
	public JSONObject convertJsonObject() throws JSONException {
		return null;
	}
	public Course(){}
	@Override
	public Object convertEntityFromObject(JSONObject jsonObject) {
		id=JsonUtil.getStringFromJson(jsonObject,"id");
        uid=JsonUtil.getStringFromJson(jsonObject,"uid");
        nickname=JsonUtil.getStringFromJson(jsonObject,"nickname");
		supports = JsonUtil.getStringFromJson(jsonObject,"supports");
        avatar=JsonUtil.getStringFromJson(jsonObject,"avatar");
        title=JsonUtil.getStringFromJson(jsonObject,"title");
		course_title= JsonUtil.getStringFromJson(jsonObject,"course_title");
		course_id= JsonUtil.getStringFromJson(jsonObject,"course_id");
        description=JsonUtil.getStringFromJson(jsonObject,"description");
		comments = JsonUtil.getStringFromJson(jsonObject,"comments");
        video=JsonUtil.getStringFromJson(jsonObject,"video");
        audio=JsonUtil.getStringFromJson(jsonObject,"audio");
        pic=JsonUtil.getStringFromJson(jsonObject,"pic");
        subtitleEnglish=JsonUtil.getStringFromJson(jsonObject,"subtitle_en");
        subtitleChinese=JsonUtil.getStringFromJson(jsonObject,"subtitle_zh");
        categoryId=JsonUtil.getStringFromJson(jsonObject,"category_id");
        views=JsonUtil.getStringFromJson(jsonObject,"views");
        top=JsonUtil.getStringFromJson(jsonObject,"top");
        status=JsonUtil.getStringFromJson(jsonObject,"status");
        createTime=JsonUtil.getStringFromJson(jsonObject,"create_time");
        albumId=JsonUtil.getStringFromJson(jsonObject,"album_Id");
        albumTitle=JsonUtil.getStringFromJson(jsonObject,"album_title");
		difLevel=JsonUtil.getIntFromJson(jsonObject,"dif_level");
		editor=JsonUtil.getStringFromJson(jsonObject,"ic_editor");
		ishow= JsonUtil.getStringFromJson(jsonObject,"ishow");
		return this;
	}

	/**
	 * When isShowCourse is true, the record's id goes to showId while course_id becomes id and
	 * course_title becomes title; e.g. {id:"12", course_id:"5", course_title:"T"} gives id "5",
	 * showId "12", title "T".
	 */
	public Object convertEntityFromObject(JSONObject jsonObject,boolean isShowCourse) {
		if(isShowCourse){
			id=JsonUtil.getStringFromJson(jsonObject,"course_id");
			showId = JsonUtil.getStringFromJson(jsonObject,"id");
			title=JsonUtil.getStringFromJson(jsonObject,"course_title");
		}else{
			id=JsonUtil.getStringFromJson(jsonObject,"id");
			title=JsonUtil.getStringFromJson(jsonObject,"title");
		}
		// Fields below are shared by both layouts; unlike the one-argument form, this method never
		// sets the course_id field, so in show mode the course's id is found in id.
		uid=JsonUtil.getStringFromJson(jsonObject,"uid");
		nickname=JsonUtil.getStringFromJson(jsonObject,"nickname");
		supports = JsonUtil.getStringFromJson(jsonObject,"supports");
		avatar=JsonUtil.getStringFromJson(jsonObject,"avatar");
		course_title= JsonUtil.getStringFromJson(jsonObject,"course_title");
		description=JsonUtil.getStringFromJson(jsonObject,"description");
		comments = JsonUtil.getStringFromJson(jsonObject,"comments");
		video=JsonUtil.getStringFromJson(jsonObject,"video");
		audio=JsonUtil.getStringFromJson(jsonObject,"audio");
		pic=JsonUtil.getStringFromJson(jsonObject,"pic");
		subtitleEnglish=JsonUtil.getStringFromJson(jsonObject,"subtitle_en");
		subtitleChinese=JsonUtil.getStringFromJson(jsonObject,"subtitle_zh");
		categoryId=JsonUtil.getStringFromJson(jsonObject,"category_id");
		views=JsonUtil.getStringFromJson(jsonObject,"views");
		top=JsonUtil.getStringFromJson(jsonObject,"top");
		status=JsonUtil.getStringFromJson(jsonObject,"status");
		createTime=JsonUtil.getStringFromJson(jsonObject,"create_time");
		albumId=JsonUtil.getStringFromJson(jsonObject,"album_Id");
		albumTitle=JsonUtil.getStringFromJson(jsonObject,"album_title");
		difLevel=JsonUtil.getIntFromJson(jsonObject,"dif_level");
		editor=JsonUtil.getStringFromJson(jsonObject,"ic_editor");
		ishow= JsonUtil.getStringFromJson(jsonObject,"ishow");
		return this;
	}
}
