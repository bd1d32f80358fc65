/*
 * Holds one product of a company with its id, name, picture and price. All values are kept as the
 * server sent them.
 */
package com.android.qukanzhan.entity;

/**
 * 企业的商品（goodsbuy/goodslist），由fastjson解析，需公有的getter/setter
 */
public class Product {
    private int goodsid;
    private String goodsname;
    private String thumb;
    /**
     * Kept as a String, so the adapter shows it as received, unlike the double in
     * ProductDetailActivity.
     */
    private String unitprice;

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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(String unitprice) {
        this.unitprice = unitprice;
    }
}
