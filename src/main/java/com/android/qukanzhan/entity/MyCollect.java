/*
 * Serializable data holder for one collected entry: two integer type codes, the entry's id, title
 * and thumb, one id/value parameter pair and the creation date.
 */
package com.android.qukanzhan.entity;

import java.io.Serializable;

public class MyCollect implements Serializable {
	/**
	 * type and collecttype are separate codes, and no values for either are defined here.
	 */
	private int type;
	private int collectid;
	private int collecttype;
	private String collecttitle;
	private String thumb;
	/**
	 * parameterid and parametervalue travel together as one id/value pair.
	 */
	private int parameterid;
	private String parametervalue;
	/**
	 * Kept as a String, so sorting or comparing dates needs parsing first.
	 */
	private String createdate;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCollectid() {
		return collectid;
	}

	public void setCollectid(int collectid) {
		this.collectid = collectid;
	}

	public int getCollecttype() {
		return collecttype;
	}

	public void setCollecttype(int collecttype) {
		this.collecttype = collecttype;
	}

	public String getCollecttitle() {
		return collecttitle;
	}

	public void setCollecttitle(String collecttitle) {
		this.collecttitle = collecttitle;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public int getParameterid() {
		return parameterid;
	}

	public void setParameterid(int parameterid) {
		this.parameterid = parameterid;
	}

	public String getParametervalue() {
		return parametervalue;
	}

	public void setParametervalue(String parametervalue) {
		this.parametervalue = parametervalue;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

}
