/*
 * Serializable data holder for one product line in an order. It holds the product's id, picture,
 * name, price, quantity and a checked flag, plus the order id, logistics id and name and the order
 * status. It can be built empty and filled through setters, or filled at once through the
 * ten-argument constructor.
 */
package com.android.qukanzhan.entity;

import java.io.Serializable;

public class OrderProduct implements Serializable{
	
	private String orderproduct_ID;
	private String orderproduct_pic;
	/**
	 * Plain flag with no link to any other field. It starts false under the no-argument
	 * constructor.
	 */
	private boolean orderproduct_check;
	private String orderproduct_name;
	/**
	 * The price is kept as text, so any total needs parsing first. For example, "12.50" with a buy
	 * number of 3 parses to 12.5 and multiplies to 37.5.
	 */
	private String orderproduct_price;
	private int orderproduct_buynumber;
	
//	订单id
	private String orderID;
	
//	物流ID
	private String transID;
	
//	物流名称
	private String transName;
	
//	订单状态
	private String orderState;

	/**
	 * Leaves every String null, the check flag false and the buy number 0.
	 */
	public OrderProduct() {
	}
	
	/**
	 * Arguments map to fields in declaration order. Eight of the ten are Strings, so swapped
	 * arguments still compile.
	 */
	public OrderProduct(String orderproduct_ID, String orderproduct_pic,
			boolean orderproduct_check, String orderproduct_name,
			String orderproduct_price, int orderproduct_buynumber,
			String orderID, String transID, String transName, String orderState) {
		this.orderproduct_ID = orderproduct_ID;
		this.orderproduct_pic = orderproduct_pic;
		this.orderproduct_check = orderproduct_check;
		this.orderproduct_name = orderproduct_name;
		this.orderproduct_price = orderproduct_price;
		this.orderproduct_buynumber = orderproduct_buynumber;
		this.orderID = orderID;
		this.transID = transID;
		this.transName = transName;
		this.orderState = orderState;
	}

	public String getOrderproduct_ID() {
		return orderproduct_ID;
	}

	public void setOrderproduct_ID(String orderproduct_ID) {
		this.orderproduct_ID = orderproduct_ID;
	}

	public String getOrderproduct_pic() {
		return orderproduct_pic;
	}

	public void setOrderproduct_pic(String orderproduct_pic) {
		this.orderproduct_pic = orderproduct_pic;
	}

	/**
	 * The boolean getter uses the is prefix that JavaBean-style tools expect.
	 */
	public boolean isOrderproduct_check() {
		return orderproduct_check;
	}

	public void setOrderproduct_check(boolean orderproduct_check) {
		this.orderproduct_check = orderproduct_check;
	}

	public String getOrderproduct_name() {
		return orderproduct_name;
	}

	public void setOrderproduct_name(String orderproduct_name) {
		this.orderproduct_name = orderproduct_name;
	}

	public String getOrderproduct_price() {
		return orderproduct_price;
	}

	public void setOrderproduct_price(String orderproduct_price) {
		this.orderproduct_price = orderproduct_price;
	}

	public int getOrderproduct_buynumber() {
		return orderproduct_buynumber;
	}

	public void setOrderproduct_buynumber(int orderproduct_buynumber) {
		this.orderproduct_buynumber = orderproduct_buynumber;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getTransID() {
		return transID;
	}

	public void setTransID(String transID) {
		this.transID = transID;
	}

	public String getTransName() {
		return transName;
	}

	public void setTransName(String transName) {
		this.transName = transName;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

}
