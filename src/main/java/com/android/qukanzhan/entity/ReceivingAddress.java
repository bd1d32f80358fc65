/*
 * Holds one receiver address from the address list as read-only fields. It is Serializable so it
 * can travel in an Intent extra, which is how a picked address reaches PrepayFragment.setAddress.
 */
package com.android.qukanzhan.entity;

import java.io.Serializable;

/**
 * 收货地址（order/receiverlist），作为Intent参数传递，所以可序列化
 */
public class ReceivingAddress implements Serializable {
    private int receiverid;
    private String receivername;
    private String mobile;
    private String city;
    private String address;
    // "1"默认地址，"0"非默认
    private String isdefault;

    public int getReceiverid() {
        return receiverid;
    }

    public String getReceivername() {
        return receivername;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getIsdefault() {
        return isdefault;
    }
}
