/*
 * Holds one line of an order: its number, the product's name, price, quantity and picture, and its
 * shipping courier and tracking number.
 */
package com.android.qukanzhan.entity;

/**
 * 订单中的商品（order/orderlist），由fastjson解析，需公有的getter/setter
 */
public class ProductInOrder {
    private String orderno;
    private String goodsname;
    /**
     * A String, kept exactly as the server sent it.
     */
    private String unitprice;
    /**
     * Number of units bought, kept as an int.
     */
    private int buynum;
    private String thumb;
    // 快递公司和单号
    private String expresscorpname;
    /**
     * Pairs with expresscorpname: the courier's tracking number for this order line.
     */
    private String expressno;

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(String unitprice) {
        this.unitprice = unitprice;
    }

    public int getBuynum() {
        return buynum;
    }

    public void setBuynum(int buynum) {
        this.buynum = buynum;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getExpresscorpname() {
        return expresscorpname;
    }

    public void setExpresscorpname(String expresscorpname) {
        this.expresscorpname = expresscorpname;
    }

    public String getExpressno() {
        return expressno;
    }

    public void setExpressno(String expressno) {
        this.expressno = expressno;
    }
}
