/*
 * Serializable data holder for one exhibition: its id, name, group and subcategory ids, and a
 * thumb string that HomePageDetailAdapter turns into the row picture.
 */
package com.android.qukanzhan.entity;

import java.io.Serializable;

public class Exhibition implements Serializable{
	
	private int exhibitionId;
	private String exhibitionname;
	private int groupid;
	private int subcatid;
	/**
	 * HomePageDetailAdapter passes this to Uri.parse, and Fresco loads the result.
	 */
	private String thumb;
	
	public int getExhibitionId() {
		return exhibitionId;
	}
	public void setExhibitionId(int exhibitionId) {
		this.exhibitionId = exhibitionId;
	}
	
	public String getExhibitionname() {
		return exhibitionname;
	}
	public void setExhibitionname(String exhibitionname) {
		this.exhibitionname = exhibitionname;
	}
	public int getGroupid() {
		return groupid;
	}
	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}
	public int getSubcatid() {
		return subcatid;
	}
	public void setSubcatid(int subcatid) {
		this.subcatid = subcatid;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

}
