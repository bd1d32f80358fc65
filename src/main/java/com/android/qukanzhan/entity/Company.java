/*
 * Holds one company listed under a goods category: its id, name and picture address, each with a
 * public getter and setter.
 */
package com.android.qukanzhan.entity;

/**
 * 某商品分类下的企业（goodsbuy/companylist），由fastjson解析，需公有的getter/setter
 */
public class Company {
    /**
     * The company's key in server requests.
     */
    private int companyid;
    private String companyname;
    /**
     * The picture address, kept as the server sent it.
     */
    private String thumb;

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
