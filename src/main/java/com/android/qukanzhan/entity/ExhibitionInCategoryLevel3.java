/*
 * Serializable data holder for one goods item shown by CategoryLevel3Adapter: company and goods
 * ids, a thumb image string, the name and two prices.
 */
package com.android.qukanzhan.entity;

import java.io.Serializable;

public class ExhibitionInCategoryLevel3 implements Serializable {
	private int companyId;
	private int goodsid;
	private String thumb;
	private String goodsname;
	/**
	 * Boxed Doubles let a price be absent. CategoryLevel3Adapter prints both prices by string
	 * concatenation after a currency prefix.
	 */
	private Double unitprice;
	private Double marketprcie;

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public int getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(int goodsid) {
		this.goodsid = goodsid;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public Double getUnitprice() {
		return unitprice;
	}

	public void setUnitprice(Double unitprice) {
		this.unitprice = unitprice;
	}

	public Double getMarketprcie() {
		return marketprcie;
	}

	public void setMarketprcie(Double marketprcie) {
		this.marketprcie = marketprcie;
	}

}
